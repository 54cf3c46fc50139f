package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** An account's page: the profile, its content tabs and its extra entries. */
public class WeMediaMainPageInfoData implements Serializable {
    private WeMediaUserInfoBean userinfo;
    private ArrayList<WeMediaMainPageNav> nav;
    private ArrayList<WeMediaExtNav> extNav;

    public WeMediaUserInfoBean getUserinfo() { return userinfo; }
    public ArrayList<WeMediaMainPageNav> getNav() { return nav; }
    public ArrayList<WeMediaExtNav> getExtNav() { return extNav; }
}

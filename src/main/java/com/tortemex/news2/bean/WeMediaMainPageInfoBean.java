package com.tortemex.news2.bean;

/** The server's answer for an account's page. */
public class WeMediaMainPageInfoBean extends BaseBean {
    private WeMediaMainPageInfoData data;

    public WeMediaMainPageInfoData getData() { return data; }
}

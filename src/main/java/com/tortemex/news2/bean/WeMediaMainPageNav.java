package com.tortemex.news2.bean;

import java.io.Serializable;

/** One tab of an account's page: its name, tag and the URL of its list. */
public class WeMediaMainPageNav implements Serializable {
    private String name;
    private String tag;
    private String url;

    public String getName() { return name; }
    public String getTag() { return tag; }
    public String getUrl() { return url; }
}

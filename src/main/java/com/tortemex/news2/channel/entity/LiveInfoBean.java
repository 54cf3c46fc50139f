package com.tortemex.news2.channel.entity;

import java.io.Serializable;

/** One live stream of a TV card: title, icon, m3u8 address and static id. */
public class LiveInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String title;
    private String icon;
    private String m3u8;
    private String staticId;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getM3u8() {
        return m3u8;
    }

    public String getStaticId() {
        return staticId;
    }
}

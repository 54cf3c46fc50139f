package com.tortemex.news2.channel.entity;

import java.io.Serializable;

/** The recommendation label of a feed item: its text, reason and icons (day and night). */
public class RecomTag implements Serializable {

    private static final long serialVersionUID = 1L;
    private String text;
    private String reasonName;
    private String icon;
    private String iconNight;

    public String getText() {
        return text;
    }

    public String getReasonName() {
        return reasonName;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconNight() {
        return iconNight;
    }
}

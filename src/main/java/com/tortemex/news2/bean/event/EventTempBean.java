package com.tortemex.news2.bean.event;

import java.io.Serializable;

/**
 * A user action that may trigger a server page event: the page type (for example "video", or
 * null) and the action (for example "videoPageView").
 */
public class EventTempBean implements Serializable {
    private final String type;
    private final String action;

    public EventTempBean(String type, String action) {
        this.type = type;
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }
}

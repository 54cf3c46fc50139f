package com.tortemex.news2.bean.event;

/**
 * A user event to report or dispatch: where it happened (a page such as "video" or
 * "channel_" + id; null for none) and what happened ("videoPageView", "comment", ...).
 */
public class EventTempBean {

    private final String page;
    private final String event;

    public EventTempBean(String page, String event) {
        this.page = page;
        this.event = event;
    }

    public String getPage() {
        return page;
    }

    public String getEvent() {
        return event;
    }
}

/*
 * Holds a video's event banner as plain fields with a getter and setter each, so callers can fill
 * or change any part after construction. The link type and URL are separate strings, and the auth
 * state is an int.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

/** The event banner of a video: its image, where it links to and whether it is authorised. */
public class VideoEventBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String eventImg;
    private String eventLinkType;
    private String eventLinkUrl;
    /**
     * An int flag that is 0 when unset. The class gives it no meaning, so callers decide which
     * values count as authorised.
     */
    private int isAuth;
    private String staticId;

    public String getEventImg() {
        return eventImg;
    }

    public void setEventImg(String eventImg) {
        this.eventImg = eventImg;
    }

    public String getEventLinkType() {
        return eventLinkType;
    }

    public void setEventLinkType(String eventLinkType) {
        this.eventLinkType = eventLinkType;
    }

    public String getEventLinkUrl() {
        return eventLinkUrl;
    }

    public void setEventLinkUrl(String eventLinkUrl) {
        this.eventLinkUrl = eventLinkUrl;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public String getStaticId() {
        return staticId;
    }

    public void setStaticId(String staticId) {
        this.staticId = staticId;
    }
}

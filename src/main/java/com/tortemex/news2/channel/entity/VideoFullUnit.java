/*
 * Read-only carrier for the full video behind a clip: its link, static id, full-screen badge logo
 * and text, description, free flag, tag and thumbnail. No setter exists, so the values are filled
 * in from outside these methods and callers only read them.
 */
package com.tortemex.news2.channel.entity;

import java.io.Serializable;

/** The full-length video that a clip belongs to: its link, static id and full-screen badge. */
public class VideoFullUnit implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The link is an Extension object, not a plain address string.
     */
    private Extension link;
    private String staticId;
    private String fullScreenLogo;
    private String fullScreenText;
    private String desp;
    private String free;
    private String tag;
    private String videoThumbnail;

    public Extension getLink() {
        return link;
    }

    public String getStaticId() {
        return staticId;
    }

    public String getFullScreenLogo() {
        return fullScreenLogo;
    }

    public String getFullScreenText() {
        return fullScreenText;
    }

    public String getDesp() {
        return desp;
    }

    public String getFree() {
        return free;
    }

    public String getTag() {
        return tag;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }
}

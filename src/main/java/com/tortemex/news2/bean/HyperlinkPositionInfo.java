package com.tortemex.news2.bean;

import java.io.Serializable;

/** A link put into a comment: where it leads, its type and the text span that shows it. */
public class HyperlinkPositionInfo implements Serializable {
    private final String linkUrl;
    private final String type;
    private final int start;
    private final int end;

    public HyperlinkPositionInfo(String linkUrl, String type, int start, int end) {
        this.linkUrl = linkUrl;
        this.type = type;
        this.start = start;
        this.end = end;
    }

    public String getLinkUrl() { return linkUrl; }
    public String getType() { return type; }
    public int getStart() { return start; }
    public int getEnd() { return end; }
}

/*
 * A mutable record of one history entry in which every field, counts and times included, is a
 * String stored and returned unchanged by its getter and setter pair.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

/** One article in the reading history. */
public class ReadingHist implements Serializable {

    /**
     * linkedUrl, src and source are separate fields; setting one never fills another.
     */
    private String linkedUrl;
    private String articleId;
    private String title;
    private String type;
    private String src;
    private String thumbnail;
    /**
     * Length and count are text, so numeric use needs parsing and an unset value is null rather
     * than 0.
     */
    private String videoLength;
    private String slideCount;
    /**
     * Also text: comparing two reading times as Strings orders by characters, so "900" sorts after
     * "1000" unless both have the same width or are parsed first.
     */
    private String readingTime;
    private String deviceId;
    private String source;

    public String getLinkedUrl() { return linkedUrl; }
    public void setLinkedUrl(String linkedUrl) { this.linkedUrl = linkedUrl; }
    public String getArticleId() { return articleId; }
    public void setArticleId(String articleId) { this.articleId = articleId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getSrc() { return src; }
    public void setSrc(String src) { this.src = src; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getVideoLength() { return videoLength; }
    public void setVideoLength(String videoLength) { this.videoLength = videoLength; }
    public String getSlideCount() { return slideCount; }
    public void setSlideCount(String slideCount) { this.slideCount = slideCount; }
    public String getReadingTime() { return readingTime; }
    public void setReadingTime(String readingTime) { this.readingTime = readingTime; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
}

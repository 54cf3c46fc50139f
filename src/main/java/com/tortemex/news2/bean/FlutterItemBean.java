/*
 * Holds one saved item's fields for the favourites list, each stored and returned unchanged by a
 * getter and setter pair with no checks, so whatever is set, null included, comes back as is.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

/** An item as the favourites list keeps it: what it is, where it opens and when it was saved. */
public class FlutterItemBean implements Serializable {

    /**
     * Fixed stream version id: a serialized copy stays readable after compatible field changes,
     * while changing the number makes older serialized copies fail to load with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String docid;
    private String thumbnail;
    private String title;
    private String url;
    private String type;
    /**
     * Held as an int, unlike the String time fields below, so an item whose ctime was never set
     * reads as 0 rather than null.
     */
    private int ctime;
    private String guid;
    private String source;
    /**
     * Kept as text exactly as set; nothing here parses or checks its format, and the same holds
     * for timestamp.
     */
    private String publish_time;
    private String timestamp;
    /**
     * Primitive, so it defaults to 0; like slide_count, an unset value cannot be told apart from a
     * real zero.
     */
    private int video_length;
    private int slide_count;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getVideo_length() {
        return video_length;
    }

    public void setVideo_length(int video_length) {
        this.video_length = video_length;
    }

    public int getSlide_count() {
        return slide_count;
    }

    public void setSlide_count(int slide_count) {
        this.slide_count = slide_count;
    }
}

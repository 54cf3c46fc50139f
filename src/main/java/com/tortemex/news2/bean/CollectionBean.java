/*
 * A plain mutable record of one collected item, with a getter and setter for every field and no
 * logic; being Serializable, it can be passed whole in a bundle.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * One item of the user's collection: what it is, where it leads and when it was collected.
 */
public class CollectionBean implements Serializable {

    private String docid;
    private String thumbnail;
    private String title;
    private String url;
    private String type;
    /** Seconds since the epoch. */
    private int ctime;
    private String guid;

    public String getDocid() { return docid; }
    public void setDocid(String docid) { this.docid = docid; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    /**
     * ctime is in seconds: convert with ctime * 1000L, since ctime * 1000 overflows int for
     * current timestamps such as 1,700,000,000.
     */
    public int getCtime() { return ctime; }
    public void setCtime(int ctime) { this.ctime = ctime; }
    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
}

package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

/** A followed item in the follow list: what it is, where it leads and how it is followed. */
public class SubscriptBean implements Serializable {
    private String id;
    private String followId;
    private String name;
    private String desc;
    private String type;
    private String follow_url;
    private String pageRef;
    private int status;
    private Extension link;

    public String getId() { return id; }
    public String getFollowId() { return followId; }
    public String getName() { return name; }
    public String getDesc() { return desc; }
    public String getType() { return type; }
    public String getFollow_url() { return follow_url; }
    public String getPageRef() { return pageRef; }
    public void setPageRef(String pageRef) { this.pageRef = pageRef; }
    /** 1 when the item is live (its page opens directly). */
    public int getStatus() { return status; }
    public Extension getLink() { return link; }
}

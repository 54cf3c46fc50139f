package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

/**
 * Unread message counts of the signed-in user: in all, and by kind.
 */
public class UnReadMessageBean implements Serializable {

    private int total;
    private int system;
    private int reply;
    private int like;
    private String channelUpdate;

    public int getTotal() { return total; }
    public int getSystem() { return system; }
    public int getReply() { return reply; }
    public int getLike() { return like; }
    public String getChannelUpdate() { return channelUpdate; }
}

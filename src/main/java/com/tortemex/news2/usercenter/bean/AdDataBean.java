package com.tortemex.news2.usercenter.bean;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

/**
 * One entry of the Mine tab: a local function (messages, follows, history, ...) or a promoted
 * entry from the server, with its icon, link, notice and red-dot count.
 */
public class AdDataBean implements Serializable {

    private String name;
    private String title;
    private int icon_id;
    private int icon_drawable;
    private boolean local;
    private String notice;
    private int red_dot;
    private Extension link;
    private String action_id;
    private String slide_image;
    private String needsUserLogin;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getIcon_id() { return icon_id; }
    public void setIcon_id(int icon_id) { this.icon_id = icon_id; }
    public int getIcon_drawable() { return icon_drawable; }
    public void setIcon_drawable(int icon_drawable) { this.icon_drawable = icon_drawable; }
    public boolean isLocal() { return local; }
    public void setLocal(boolean local) { this.local = local; }
    public String getNotice() { return notice; }
    public void setNotice(String notice) { this.notice = notice; }
    public int getRed_dot() { return red_dot; }
    public void setRed_dot(int red_dot) { this.red_dot = red_dot; }
    /** Where the entry leads. */
    public Extension getLink() { return link; }
    public String getAction_id() { return action_id; }
    public String getSlide_image() { return slide_image; }
    /** "1" when the entry needs a signed-in user. */
    public String getNeedsUserLogin() { return needsUserLogin; }
}

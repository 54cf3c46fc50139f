package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

/** A comment or reply as the user centre lists it: who wrote it, its text and how it may be tapped. */
public class UserCenterData implements Serializable {
    private String guid;
    private String nikename;
    private String comment_contents;
    private boolean clickable = true;
    private boolean replyOther;

    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getNikename() { return nikename; }
    public void setNikename(String nikename) { this.nikename = nikename; }
    public String getComment_contents() { return comment_contents; }
    public void setComment_contents(String comment_contents) { this.comment_contents = comment_contents; }
    public boolean isClickable() { return clickable; }
    public void setClickable(boolean clickable) { this.clickable = clickable; }
    public boolean isReplyOther() { return replyOther; }
    public void setReplyOther(boolean replyOther) { this.replyOther = replyOther; }
}

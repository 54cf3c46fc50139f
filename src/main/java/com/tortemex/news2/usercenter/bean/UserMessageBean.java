package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

/**
 * The message server's answer: its code and the unread counts.
 */
public class UserMessageBean implements Serializable {

    private String code;
    private UnReadMessageBean data;

    public String getCode() { return code; }
    public UnReadMessageBean getData() { return data; }
}

package com.tortemex.news2.bean;

/** The server's answer to a push switch report. */
public class MessagesPushSwitchBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

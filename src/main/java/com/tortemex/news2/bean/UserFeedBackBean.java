package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The feedback server's answer: whether it succeeded and whether a new reply waits ("1").
 */
public class UserFeedBackBean implements Serializable {

    private boolean success;
    private String new_flag;

    public boolean isSuccess() { return success; }
    public String getNew_flag() { return new_flag; }
}

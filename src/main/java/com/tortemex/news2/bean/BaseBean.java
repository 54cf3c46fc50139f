package com.tortemex.news2.bean;

import java.io.Serializable;

/** A server answer's status: code (200 when it went through) and message. */
public class BaseBean implements Serializable {
    public int code;
    public String msg;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
}

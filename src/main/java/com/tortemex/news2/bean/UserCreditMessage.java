package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The server's answer to a credit (user level) request: a code and a message.
 */
public class UserCreditMessage implements Serializable {

    private static final long serialVersionUID = 1L;
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

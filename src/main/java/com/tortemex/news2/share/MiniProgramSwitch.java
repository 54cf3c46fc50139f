package com.tortemex.news2.share;

import java.io.Serializable;

/**
 * Whether shares to WeChat go out as mini programs, and the program to open.
 */
public class MiniProgramSwitch implements Serializable {

    private static final long serialVersionUID = 1L;
    private String open;
    private String userName;
    private String path;

    public boolean isOpen() {
        return "1".equals(open);
    }

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }
}

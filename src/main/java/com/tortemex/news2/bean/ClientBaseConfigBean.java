package com.tortemex.news2.bean;

import java.io.Serializable;

/** The client configuration the server sends at start: how many crashes within how many seconds are tolerated. */
public class ClientBaseConfigBean implements Serializable {

    private int crashNum;
    private int crashTimeSecs;

    public int getCrashNum() {
        return crashNum;
    }

    public int getCrashTimeSecs() {
        return crashTimeSecs;
    }
}

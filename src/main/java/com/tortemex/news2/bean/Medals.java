package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A medal of the user: its image.
 */
public class Medals implements Serializable {

    private String img;

    public String getImg() { return img; }
}

package com.tortemex.news2.channel.entity;

import java.io.Serializable;

/** One picture of a picture card: its url and, for animated ones, the gif url. */
public class ImageList implements Serializable {

    private static final long serialVersionUID = 1L;
    private String url;
    private String gif;

    public String getUrl() {
        return url;
    }

    public String getGif() {
        return gif;
    }
}

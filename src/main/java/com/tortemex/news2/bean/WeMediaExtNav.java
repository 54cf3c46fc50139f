package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

/** An extra entry on an account's page (e.g. its shop): a title and where it leads. */
public class WeMediaExtNav implements Serializable {
    private String title;
    private Extension link;

    public String getTitle() { return title; }
    public Extension getLink() { return link; }
}

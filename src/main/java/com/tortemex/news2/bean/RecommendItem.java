package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One recommendation on the last page of a picture story: a title and thumbnail that open another
 * picture story (its URL in links), or an ad (type "advert") with its link, click reports and ad URL.
 */
public class RecommendItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String title;
    private String thumbnail;
    private String type;
    private String showIcon;
    private Extension link;
    private ArrayList<String> async_click;
    private String adId;
    private String pid;
    private String adUrl;
    private String links;
    private String payload;
    private String simid;
    private String recomToken;

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getType() {
        return type;
    }

    public String getShowIcon() {
        return showIcon;
    }

    public Extension getLink() {
        return link;
    }

    public ArrayList<String> getAsync_click() {
        return async_click;
    }

    public String getAdId() {
        return adId;
    }

    public String getPid() {
        return pid;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getLinks() {
        return links;
    }

    public String getPayload() {
        return payload;
    }

    public String getSimid() {
        return simid;
    }

    public String getRecomToken() {
        return recomToken;
    }
}

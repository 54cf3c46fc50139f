/*
 * Describes the account a feed item or video belongs to, as string fields with getters and
 * setters. setId and setName write cateid and catename, so each of those pairs of accessors shares
 * one value. The forbid flags are stored as strings and read as booleans only through
 * isForbidFollow and isForbidJump, which compare them to "1".
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

/**
 * The account (self-media, column) that a feed item or video belongs to, as the "subscribe" JSON
 * object gives it: cateid/catename identify it, link opens its page.
 */
public class SubscribeBean implements Serializable {

    /**
     * Pinning the version at 1 stops Java serialisation from deriving one from the class shape, so
     * adding a field does not by itself make older serialised copies unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String cateid;
    private String catename;
    private String type;
    private Extension link;
    private String logo;
    private String description;
    private String honorImg;
    private String honorImgNight;
    private String originalName;
    private String cateSource;
    private String redirectTab;
    /**
     * Raw string flag; any value other than "1", null included, leaves following allowed.
     */
    private String forbidFollow;
    /**
     * Has no getter and is read only through isForbidJump, so null and "0" both mean the page may
     * be opened.
     */
    private String forbidJump;

    public String getCateid() {
        return cateid;
    }

    public String getCatename() {
        return catename;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Extension getLink() {
        return link;
    }

    public void setLink(Extension link) {
        this.link = link;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHonorImg() {
        return honorImg;
    }

    public void setHonorImg(String honorImg) {
        this.honorImg = honorImg;
    }

    public String getHonorImgNight() {
        return honorImgNight;
    }

    public void setHonorImgNight(String honorImgNight) {
        this.honorImgNight = honorImgNight;
    }

    public String getOriginalName() {
        return originalName;
    }

    public String getCateSource() {
        return cateSource;
    }

    public String getRedirectTab() {
        return redirectTab;
    }

    public void setRedirectTab(String redirectTab) {
        this.redirectTab = redirectTab;
    }

    public String getForbidFollow() {
        return forbidFollow;
    }

    public void setForbidFollow(String forbidFollow) {
        this.forbidFollow = forbidFollow;
    }

    public void setForbidJump(String forbidJump) {
        this.forbidJump = forbidJump;
    }

    /** The account id is its cateid. */
    public void setId(String id) {
        // Writes the same field that getCateid reads, so setId("5") followed by getCateid() gives
        // "5".
        this.cateid = id;
    }

    /** The account name is its catename. */
    public void setName(String name) {
        this.catename = name;
    }

    /** "1" forbids following this account. */
    public boolean isForbidFollow() {
        // TextUtils.equals handles null: a null forbidFollow gives false, "1" gives true and
        // "true" gives false.
        return TextUtils.equals(forbidFollow, "1");
    }

    /** "1" forbids opening this account's page. */
    public boolean isForbidJump() {
        return TextUtils.equals(forbidJump, "1");
    }
}


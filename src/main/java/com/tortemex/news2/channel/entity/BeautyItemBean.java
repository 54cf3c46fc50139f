/*
 * A serializable holder for a picture item's ids, URLs and recommendation tokens; the like and
 * dislike counts come in as ints but are stored and returned as strings.
 */
package com.tortemex.news2.channel.entity;

import java.io.Serializable;

/** One picture item of the picture channel, with its like (praise) and dislike (tread) counts. */
public class BeautyItemBean implements Serializable {

    /**
     * A fixed serial version lets serialized items still be read after fields change, provided the
     * change is compatible.
     */
    private static final long serialVersionUID = 1L;
    private String beautyItemId;
    private String title;
    private String type;
    private String thumbnailUrl;
    private String contentImageUrl;
    private String beautyDetailUrl;
    private String beautyShowType;
    private String staticId;
    private String recomToken;
    private String simid;
    /**
     * Kept as a string; stays null until setPraise is called, and getPraise returns it unchanged.
     */
    private String praise;
    private String tread;

    public String getBeautyItemId() {
        return beautyItemId;
    }

    public void setBeautyItemId(String beautyItemId) {
        this.beautyItemId = beautyItemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getContentImageUrl() {
        return contentImageUrl;
    }

    public void setContentImageUrl(String contentImageUrl) {
        this.contentImageUrl = contentImageUrl;
    }

    public String getBeautyDetailUrl() {
        return beautyDetailUrl;
    }

    public void setBeautyDetailUrl(String beautyDetailUrl) {
        this.beautyDetailUrl = beautyDetailUrl;
    }

    public String getBeautyShowType() {
        return beautyShowType;
    }

    public void setBeautyShowType(String beautyShowType) {
        this.beautyShowType = beautyShowType;
    }

    public String getStaticId() {
        return staticId;
    }

    public void setStaticId(String staticId) {
        this.staticId = staticId;
    }

    public String getRecomToken() {
        return recomToken;
    }

    public void setRecomToken(String recomToken) {
        this.recomToken = recomToken;
    }

    public String getSimid() {
        return simid;
    }

    public void setSimid(String simid) {
        this.simid = simid;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        // The int is stored as its decimal text, so setPraise(12) makes getPraise return "12" and
        // a negative count becomes "-5".
        this.praise = String.valueOf(praise);
    }

    public String getTread() {
        return tread;
    }

    public void setTread(int tread) {
        // Same conversion as setPraise: setTread(0) stores "0", which is not the same as the null
        // an unset count has.
        this.tread = String.valueOf(tread);
    }
}

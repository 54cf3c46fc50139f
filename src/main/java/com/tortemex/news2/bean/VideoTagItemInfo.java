/*
 * Holds one tag item's image URL, description text and ad action as a Serializable bean with
 * pass-through accessors.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.plutus.core.model.bean.VideoTagAdItemAction;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and changing members
 * breaks loading older serialized copies.
 */
public class VideoTagItemInfo implements Serializable{

    private String imageURL;

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    private String vdescription;

    public String getVdescription() {
        return vdescription;
    }

    public void setVdescription(String vdescription) {
        this.vdescription = vdescription;
    }

    private VideoTagAdItemAction adAction;

    public VideoTagAdItemAction getAdAction() {
        return adAction;
    }

    public void setAdAction(VideoTagAdItemAction adAction) {
        this.adAction = adAction;
    }
}

package com.tortemex.news2.advertise.video.bean;

import java.io.Serializable;

/**
 * One video ad unit: the ad config (its data holds the ad interface and the unit ids) or one ad
 * of an ad answer, keyed by its unit id.
 */
public class VideoAdUnit implements Serializable {
    private String adID;
    private VideoAdData data;

    public VideoAdData getData() {
        return data;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public String getAdID() {
        return adID;
    }

    @Override
    public String toString() {
        return "VideoAdUnit{adID=" + adID + ", data=" + data + "}";
    }
}

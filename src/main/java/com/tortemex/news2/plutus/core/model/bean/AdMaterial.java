package com.tortemex.news2.plutus.core.model.bean;

import java.io.Serializable;

/** One ad of a carousel ad item: the ad id and position id its click reports carry. */
public class AdMaterial implements Serializable {

    private static final long serialVersionUID = 1L;
    private String adId;
    private String pid;

    public String getAdId() {
        return adId;
    }

    public String getPid() {
        return pid;
    }
}

package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** One page of a picture story: its document id, whether it shows a loading bar or the recommendations. */
public class SlideItem implements Serializable {

    private String documentId;
    private String image;
    private boolean needLoadProgress = true;
    private boolean showRecommend;
    private ArrayList<RecommendItem> recommendItems = new ArrayList<>();

    public String getDocumentId() {
        return documentId;
    }

    public String getImage() {
        return image;
    }

    public boolean isNeedLoadProgress() {
        return needLoadProgress;
    }

    public boolean isShowRecommend() {
        return showRecommend;
    }

    public ArrayList<RecommendItem> getRecommendItems() {
        return recommendItems;
    }
}

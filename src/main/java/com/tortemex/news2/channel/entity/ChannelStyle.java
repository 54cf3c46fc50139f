/*
 * A holder for the style block in which only view has a setter; ChannelItemBean.getViewFromStyle
 * uses that view when the item names no view of its own.
 */
package com.tortemex.news2.channel.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * How a feed item is drawn ("style" in the list JSON): the card view name and its options.
 */
public class ChannelStyle implements Serializable {

    /**
     * A fixed serial version keeps serialized styles readable across compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private String view;
    /**
     * Counts, sizes and flags such as slideCount, width and height are kept as the JSON's strings,
     * so readers must parse them and handle null or non-numeric text.
     */
    private String slideCount;
    /**
     * A nested tag object; it is null when the style has no recommendation reason.
     */
    private RecomTag recomReason;
    private String address;
    private String distance;
    private String maph5;
    private String btn;
    private String topImgURL;
    private String bottomImgURL;
    private String showMore;
    private String showMoreText;
    private String showShortAll;
    private String hideToolBar;
    private String showDuration;
    private String width;
    private String height;
    /**
     * The image lists are null rather than empty when the JSON leaves them out.
     */
    private ArrayList<ImageList> imageList;
    private ArrayList<String> previewImages;

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getSlideCount() {
        return slideCount;
    }

    public RecomTag getRecomReason() {
        return recomReason;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getMaph5() {
        return maph5;
    }

    public String getBtn() {
        return btn;
    }

    public String getTopImgURL() {
        return topImgURL;
    }

    public String getBottomImgURL() {
        return bottomImgURL;
    }

    public String getShowMore() {
        return showMore;
    }

    public String getShowMoreText() {
        return showMoreText;
    }

    public String getShowShortAll() {
        return showShortAll;
    }

    public String getHideToolBar() {
        return hideToolBar;
    }

    public String getShowDuration() {
        return showDuration;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public ArrayList<ImageList> getImageList() {
        return imageList;
    }

    public ArrayList<String> getPreviewImages() {
        return previewImages;
    }
}

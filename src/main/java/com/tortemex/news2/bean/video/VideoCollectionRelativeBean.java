package com.tortemex.news2.bean.video;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The related videos answer of the collection page: the items and how many of them show before
 * the "more" row (showLine, digits; 8 when absent).
 */
public class VideoCollectionRelativeBean implements Serializable {
    private String showLine;
    private ArrayList<ChannelItemBean> items;

    public String getShowLine() {
        return showLine;
    }

    public ArrayList<ChannelItemBean> getItems() {
        return items;
    }
}

package com.tortemex.news2.channel.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One block of a channel list response: its type ("list", ...), its items and, for column and
 * aggregate pages, the page config.
 */
public class ChannelListUnit implements Serializable {

    private static final long serialVersionUID = 1L;
    private String type;
    private ArrayList<ChannelItemBean> item = new ArrayList<>();
    private AggregateConfig chConfig;
    /** How many pages the list has; 0 when the answer does not say. */
    private int totalPage;

    public String getType() {
        return type;
    }

    public ArrayList<ChannelItemBean> getItem() {
        return item;
    }

    public void setItem(ArrayList<ChannelItemBean> item) {
        this.item = item;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public AggregateConfig getChConfig() {
        return chConfig;
    }

    /** Header config of a column / aggregate page. */
    public static class AggregateConfig implements Serializable {

        private static final long serialVersionUID = 1L;
        public String chid;
        public String chname;
        public String desc;
        public String logo;
        public String backgroundImg;
        public String followid;
        public String shareTitle;
        public String shareThumbnail;
        public String weburl;
        public String shortVideoPlayMode;
    }
}


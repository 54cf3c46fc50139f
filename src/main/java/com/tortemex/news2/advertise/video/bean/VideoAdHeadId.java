package com.tortemex.news2.advertise.video.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Pre-roll ad unit ids by where the video is played: news, column or video feed.
 */
public class VideoAdHeadId implements Serializable {
    private ArrayList<String> news;
    private ArrayList<String> column;
    private ArrayList<String> vfeed;

    public ArrayList<String> getNews() {
        return news;
    }

    public ArrayList<String> getColumn() {
        return column;
    }

    public ArrayList<String> getVfeed() {
        return vfeed;
    }
}

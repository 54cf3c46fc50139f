package com.tortemex.news2.bean.video;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The episode list (anthology) of a video collection: its title, the episode count and the
 * episodes.
 */
public class VideoAnthology implements Serializable {
    private String title;
    private String episodes;
    private ArrayList<ChannelItemBean> gylist;

    public String getTitle() {
        return title;
    }

    public String getEpisodes() {
        return episodes;
    }

    public ArrayList<ChannelItemBean> getGylist() {
        return gylist;
    }
}

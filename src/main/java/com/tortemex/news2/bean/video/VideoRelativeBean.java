package com.tortemex.news2.bean.video;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The related videos answer of the video detail page.
 */
public class VideoRelativeBean implements Serializable {
    private ArrayList<ChannelItemBean> relativeVideoInfo;

    public ArrayList<ChannelItemBean> getRelativeVideoInfo() {
        return relativeVideoInfo;
    }
}

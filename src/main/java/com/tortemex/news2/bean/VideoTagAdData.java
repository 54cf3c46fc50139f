package com.tortemex.news2.bean;

import com.tortemex.news2.bean.video.VideoTagLinkInfo;
import com.tortemex.news2.channel.entity.ChannelStyle;

import java.io.Serializable;
import java.util.ArrayList;

/** The tag ad shown over a playing video: its ad links, position id, pid and display style. */
public class VideoTagAdData implements Serializable {

    private static final long serialVersionUID = 1L;
    private ArrayList<VideoTagLinkInfo> link;
    private String adPositionId;
    private String pid;
    private ChannelStyle style;

    public ArrayList<VideoTagLinkInfo> getLink() {
        return link;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public String getPid() {
        return pid;
    }

    public ChannelStyle getStyle() {
        return style;
    }
}

package com.tortemex.news2.bean.video;

import com.tortemex.news2.advertise.video.bean.VideoAdData;
import com.tortemex.news2.bean.VideoTagAdData;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The video detail answer: the video (first entry of singleVideoInfo) and the page's ads.
 */
public class VideoDetailBean implements Serializable {
    private ArrayList<VideoDetailInfo> singleVideoInfo;
    private AdData adData;

    public ArrayList<VideoDetailInfo> getSingleVideoInfo() {
        return singleVideoInfo;
    }

    public AdData getAdData() {
        return adData;
    }

    /** Ads of the detail page: the ad card above the comments, the video tag ad and the post-roll ad. */
    public static class AdData implements Serializable {
        private ChannelItemBean newCommentsAdData;
        private VideoTagAdData videotagAdData;
        private VideoAdData backPatchData;

        public ChannelItemBean getNewCommentsAdData() {
            return newCommentsAdData;
        }

        public VideoTagAdData getVideotagAdData() {
            return videotagAdData;
        }

        public VideoAdData getBackPatchData() {
            return backPatchData;
        }

        /** Gives the comment ad card its own copy of the ad links, as the feed cards have. */
        public void copyAdsLink() {
            if (newCommentsAdData != null) {
                newCommentsAdData.copyAdsLink();
            }
        }
    }
}

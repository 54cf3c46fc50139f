/*
 * Mirrors the JSON of a hot-spot page as nested read-only holders: serverData carries the
 * page-wide ids, share fields and chConfig, and data lists the modules, each a title, an icon and
 * its items. There are no setters and nothing here assigns a field, so the values must be filled
 * from outside, as by a reflection-based parser or deserialization, and any part absent from the
 * input stays null.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.List;

/** A hot-spot aggregation page: its header and settings (serverData) and its modules of items (data). */
public class HotSpotInnerPageBean implements Serializable {
    private DataBean serverData;
    /**
     * Null when the input has no module list, so check it before iterating.
     */
    private List<ListBean> data;

    public DataBean getServerData() { return serverData; }
    public List<ListBean> getData() { return data; }

    /**
     * Static nested, so a parser can create it without an outer page instance; the same holds for
     * the two classes below.
     */
    public static class DataBean implements Serializable {
        private String aggregateChannelID;
        private String aggregateFollowId;
        private String aggregateStaticId;
        private String shareInfoId;
        private String aggregateShareUrl;
        private String aggregateShareThumbnail;
        private String shareTitle;
        private ChConfigBean chConfig;

        public String getAggregateChannelID() { return aggregateChannelID; }
        public String getAggregateFollowId() { return aggregateFollowId; }
        public String getAggregateStaticId() { return aggregateStaticId; }
        public String getShareInfoId() { return shareInfoId; }
        public String getAggregateShareUrl() { return aggregateShareUrl; }
        public String getAggregateShareThumbnail() { return aggregateShareThumbnail; }
        public String getShareTitle() { return shareTitle; }
        public ChConfigBean getChConfig() { return chConfig; }
    }

    /** The channel's settings: name, intro, header image, counts, comment URL, offline flag ("-1"). */
    public static class ChConfigBean implements Serializable {
        private String chname;
        private String intro;
        private String backgroundImg;
        private String commentsUrl;
        private String isfirstplay;
        /**
         * Counts and flags in chConfig are Strings, so numeric use needs parsing and a missing
         * value reads as null, not 0.
         */
        private String pv;
        private String hot;
        private String offline;
        private Extension link;

        public String getChname() { return chname; }
        public String getIntro() { return intro; }
        public String getBackgroundImg() { return backgroundImg; }
        public String getCommentsUrl() { return commentsUrl; }
        public String getIsfirstplay() { return isfirstplay; }
        public String getPv() { return pv; }
        public String getHot() { return hot; }
        public String getOffline() { return offline; }
        public Extension getLink() { return link; }
    }

    /** One module: a titled group of items. */
    public static class ListBean implements Serializable {
        private String title;
        private String icon;
        /**
         * Items reuse the channel list's item type, so a module's items can go to code that takes
         * ChannelItemBean; the list is null when the module's input lacks it.
         */
        private List<ChannelItemBean> item;

        public String getTitle() { return title; }
        public String getIcon() { return icon; }
        public List<ChannelItemBean> getItem() { return item; }
    }
}

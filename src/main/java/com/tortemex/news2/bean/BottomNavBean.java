package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One bottom tab as the server config lists it: its type (tabnews, tabvideo, mine, channel, ...),
 * its id, the icons before and after a click, a remind style and, for channel tabs, the channel.
 */
public class BottomNavBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String navId;
    private String navType;
    private String navName;
    private String navBeforeIcon;
    private String navClickIcon;
    private String navImg;
    private String remindType;
    private ChannelDetailBean channelDetail;

    public String getNavId() {
        return navId;
    }

    public void setNavId(String navId) {
        this.navId = navId;
    }

    public String getNavType() {
        return navType;
    }

    public void setNavType(String navType) {
        this.navType = navType;
    }

    public String getNavName() {
        return navName;
    }

    public String getNavBeforeIcon() {
        return navBeforeIcon;
    }

    public String getNavClickIcon() {
        return navClickIcon;
    }

    public String getNavImg() {
        return navImg;
    }

    public String getRemindType() {
        return remindType;
    }

    public ChannelDetailBean getChannelDetail() {
        return channelDetail;
    }

    public void setChannelDetail(ChannelDetailBean channelDetail) {
        this.channelDetail = channelDetail;
    }

    /** The channel a "channel" or "live" tab opens. */
    public static class ChannelDetailBean implements Serializable {

        private static final long serialVersionUID = 1L;
        private String id;
        private String name;
        private String type;
        private String api;
        private String isUpdownSupport;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getApi() {
            return api;
        }

        public void setApi(String api) {
            this.api = api;
        }

        /** The server sends the flag as "1"/"0"; anything else counts as 0. */
        public int getIsUpdownSupportByInt() {
            return TextUtils.equals("1", isUpdownSupport) ? 1 : 0;
        }
    }
}

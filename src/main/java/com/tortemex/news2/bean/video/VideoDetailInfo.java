/*
 * Maps one video of the detail answer onto fields through Gson field binding and @SerializedName,
 * and exposes them through getters only; nothing here parses, checks or converts. Several fields
 * accept two JSON names, so answers using guid, playUrl, thumbnail, duration or desc fill the same
 * fields as id, videoUrl, imageUrl, videoLength and summary. Counts, times, sizes and most flags
 * stay strings as sent. miniProgramStatus and hideTread are booleans that read false when absent.
 * WeMedia holds the author in the same read-only way.
 */
package com.tortemex.news2.bean.video;

import com.google.gson.annotations.SerializedName;
import com.tortemex.news2.bean.module_list.ShareInfoBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.VideoFullUnit;

import java.io.Serializable;

/**
 * One video of the video detail answer (singleVideoInfo): the playable url and length, the texts,
 * the counts, the author (weMedia), the share data, the full version and, for a collection, the
 * episode list.
 */
public class VideoDetailInfo implements Serializable {
    /**
     * Gson fills the field from whichever name is present. If the answer holds both id and guid,
     * the one processed last is kept.
     */
    @SerializedName(value = "id", alternate = {"guid"})
    private String id;
    private String title;
    @SerializedName(value = "videoUrl", alternate = {"playUrl"})
    private String videoUrl;
    private String status;
    @SerializedName(value = "imageUrl", alternate = {"thumbnail"})
    private String imageUrl;
    private String shareTitle;
    private String shareURL;
    private String miniProgramPath;
    /**
     * Primitive boolean, so an absent value reads as false, never null.
     */
    private boolean miniProgramStatus;
    private String downloadVideoURL;
    private String videoPublishTime;
    private String timestamp;
    private WeMedia weMedia;
    private ShareInfoBean shareInfo;
    private String commentsUrl;
    private String columnId;
    private String columnName;
    private String playTime;
    @SerializedName(value = "videoLength", alternate = {"duration"})
    private String videoLength;
    /**
     * Public, unlike the other fields, so code can set it directly. getStaticId and getStatisticID
     * both return it.
     */
    public String staticId;
    /**
     * The praise and tread counts are kept as the server's text; nothing here parses them.
     */
    private String praise;
    private String tread;
    /**
     * Defaults to false when the answer lacks the field.
     */
    private boolean hideTread;
    private String filesize;
    private String playMode;
    private VideoFullUnit videoFull;
    /**
     * Filled from either summary or desc in the answer.
     */
    @SerializedName(value = "summary", alternate = {"desc"})
    private String summary;
    /**
     * Null when the answer carries no anthology object.
     */
    private VideoAnthology anthology;
    private VideoFullUnit followVideo;
    private String series_staticId;
    private String backChannel;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareURL() {
        return shareURL;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public boolean isMiniProgramStatus() {
        return miniProgramStatus;
    }

    public String getDownloadVideoURL() {
        return downloadVideoURL;
    }

    public String getVideoPublishTime() {
        return videoPublishTime;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public WeMedia getWeMedia() {
        return weMedia;
    }

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getPlayTime() {
        return playTime;
    }

    /** The length as the server writes it, for example "03:25". */
    public String getVideoLength() {
        return videoLength;
    }

    public String getStaticId() {
        return staticId;
    }

    /**
     * Same value as getStaticId; both names read the one staticId field.
     */
    public String getStatisticID() {
        return staticId;
    }

    public String getPraise() {
        return praise;
    }

    public String getTread() {
        return tread;
    }

    public boolean hideTread() {
        return hideTread;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getPlayMode() {
        return playMode;
    }

    public VideoFullUnit getVideoFull() {
        return videoFull;
    }

    public String getSummary() {
        return summary;
    }

    public VideoAnthology getAnthology() {
        return anthology;
    }

    public VideoFullUnit getFollowVideo() {
        return followVideo;
    }

    public String getSeries_staticId() {
        return series_staticId;
    }

    /** Channel id that the back key returns to when the page was opened from outside. */
    public String getBackChannel() {
        return backChannel;
    }

    /** The author of the video. */
    public static class WeMedia implements Serializable {
        /**
         * The author link is kept as an Extension object rather than a URL string.
         */
        private Extension link;
        private String id;
        private String name;
        private String type;
        private String desc;
        private String headPic;
        private String honorImg;
        private String honorNightImg;
        private String originalName;
        private String declare;
        /**
         * forbidFollow and forbidJump arrive as text, not booleans, and their values are not
         * checked here.
         */
        private String forbidFollow;
        private String forbidJump;
        private String fhtId;
        private String redirectTab;
        private String cateSource;
        private String introduction;

        public Extension getLink() {
            return link;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getDesc() {
            return desc;
        }

        public String getHeadPic() {
            return headPic;
        }

        public String getHonorImg() {
            return honorImg;
        }

        public String getHonorNightImg() {
            return honorNightImg;
        }

        public String getOriginalName() {
            return originalName;
        }

        public String getDeclare() {
            return declare;
        }

        public String getForbidFollow() {
            return forbidFollow;
        }

        public String getForbidJump() {
            return forbidJump;
        }

        public String getFhtId() {
            return fhtId;
        }

        public String getRedirectTab() {
            return redirectTab;
        }

        public String getCateSource() {
            return cateSource;
        }

        public String getIntroduction() {
            return introduction;
        }
    }
}

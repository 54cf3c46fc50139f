/*
 * Holds the whole start-up configuration as one Serializable tree: the top level keeps plain
 * values, and the nested static classes group the comment box settings, the -1 screen page,
 * dislike reasons, the picture window and the find menu. Most getters return the stored value
 * unchanged, lists included, so a caller that edits a returned list edits the configuration
 * itself. Many switches, such as isMute or autoPlaySwitch, come back as raw strings for the caller
 * to compare. A new instance holds Java defaults except seekBarTime, which starts at -1.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.bean.statistics.AdDislikeReasonBean;
import com.tortemex.news2.share.ShareInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The client configuration the server sends at start (the config request of the main screen):
 * bottom tabs, switches for features ("1" on, anything else off), intervals and texts. Flags that
 * the server sends as "1"/"0" strings are read as booleans by the is/use getters.
 */
public class ConfigurationInfo implements Serializable {

    /**
     * Kept at 1 so serialized copies of this class still deserialize; every nested class pins its
     * own value the same way.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Starts null and has no initializer, so check it before iterating.
     */
    private ArrayList<BottomNavBean> bottomNav;
    private CommentConfig comment;
    private String listPreload;
    /**
     * ShareInfo is serialized along with this object, so its class must be Serializable too.
     */
    private ShareInfo shareinfo;
    private String continuePlayTime;
    private String commentPrompt;
    private String channelTopNavType;
    private String shortVideoPlayMode;
    private String logoUrl;
    private String headLogoUrl;
    private String headLogo;
    private long ifenghotInterval;
    private String delayEnd;
    private String delayEndTime;
    private String pushBackUpDown;
    private String newBackFunction;
    private int doubleClickInte;
    private ArrayList<String> backUpDownChannel;
    private String downsyRetainOldNew;
    private String insetFeedbackVideo;
    private NegativeOne negativeOne;
    private String appMarket;
    private String commentVoice;
    private Backreason backreason;
    private String showEditorClickScreen;
    private String shared;
    private int minCommentsNum;
    private String isShowCustomMute;
    private String isMute;
    private String settingRemind;
    /**
     * Starts at -1 rather than 0, so an unset value can be told apart from an explicit zero.
     */
    private int seekBarTime = -1;
    private String preloadSwitch;
    private int preloadCacheLength;
    private String videoPlayerType;
    private int localCacheEnable;
    private int commentEntrance;
    private int commentCurrent;
    private String videoErrorReplaceIP;
    private String ifengNewsRedidentPush;
    private String isLockScreen;
    private String lockScreenStatus;
    private String needExtend;
    private long headlineSearchTime;
    private int autoPlayRepeatCount;
    private int autoPlayLength;
    private String autoPlaySwitch;
    private String autoPlayNetwork;
    private String controlPlaySec;
    private String controlVoiceSec;
    /**
     * Starts null; check it before reading the image or link.
     */
    private Win win;
    /** The find menu of the head's left button. */
    public HeadLeft headLeft;

    /**
     * Returns the live list; reordering or removing tabs through it changes this configuration for
     * every reader.
     */
    public ArrayList<BottomNavBean> getBottomNav() {
        return bottomNav;
    }

    public CommentConfig getComment() {
        return comment;
    }

    public String getListPreload() {
        return listPreload;
    }

    public ShareInfo getShareinfo() {
        return shareinfo;
    }

    public String getContinuePlayTime() {
        return continuePlayTime;
    }

    public String getCommentPrompt() {
        return commentPrompt;
    }

    public String getChannelTopNavType() {
        return channelTopNavType;
    }

    public String getShortVideoPlayMode() {
        return shortVideoPlayMode;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getHeadLogoUrl() {
        return headLogoUrl;
    }

    public String getHeadLogo() {
        return headLogo;
    }

    public long getIfenghotInterval() {
        return ifenghotInterval;
    }

    public boolean isDelayEndOppened() {
        // Null-safe: "1".equals(null) is false, so an absent delayEnd means off, and "true" or "
        // 1" also mean off.
        return "1".equals(delayEnd);
    }

    public String getDelayEndTime() {
        return delayEndTime;
    }

    public String getPushBackUpDown() {
        return pushBackUpDown;
    }

    public boolean useNewBackFunction() {
        // Same rule as isDelayEndOppened: only the exact string "1" turns it on.
        return "1".equals(newBackFunction);
    }

    /**
     * Returns the raw int, with no "get" prefix; it is 0 unless set.
     */
    public int doubleClickInte() {
        return doubleClickInte;
    }

    /**
     * The stored list itself, not a copy.
     */
    public ArrayList<String> getBackUpDownChannel() {
        return backUpDownChannel;
    }

    public String getDownsyRetainOldNew() {
        return downsyRetainOldNew;
    }

    public boolean useInsetFeedbackVideo() {
        return "1".equals(insetFeedbackVideo);
    }

    public NegativeOne getNegativeOne() {
        return negativeOne;
    }

    public String getAppMarket() {
        return appMarket;
    }

    public boolean isOpenOrCloseCommentVoice() {
        return "1".equals(commentVoice);
    }

    public Backreason getBackreason() {
        return backreason;
    }

    public String getShowEditorClickScreen() {
        return showEditorClickScreen;
    }

    public String getShared() {
        return shared;
    }

    public int getMinCommentsNum() {
        return minCommentsNum;
    }

    public String getIsShowCustomMute() {
        return isShowCustomMute;
    }

    public String getIsMute() {
        return isMute;
    }

    public String getSettingRemind() {
        return settingRemind;
    }

    public int getSeekBarTime() {
        // Callers get -1 unless the field was set, so check for it before using the value.
        return seekBarTime;
    }

    public String getPreloadSwitch() {
        return preloadSwitch;
    }

    public int getPreloadCacheLength() {
        return preloadCacheLength;
    }

    public String getVideoPlayerType() {
        return videoPlayerType;
    }

    public int getLocalCacheEnable() {
        // An int switch, unlike the string switches around it; 0 unless set.
        return localCacheEnable;
    }

    public int getCommentEntrance() {
        return commentEntrance;
    }

    public int getCommentCurrent() {
        return commentCurrent;
    }

    public String getVideoErrorReplaceIP() {
        return videoErrorReplaceIP;
    }

    public String getIfengNewsRedidentPush() {
        return ifengNewsRedidentPush;
    }

    public String getIsLockScreen() {
        // isLockScreen and lockScreenStatus are two separate strings; this class combines or
        // interprets neither.
        return isLockScreen;
    }

    public String getLockScreenStatus() {
        return lockScreenStatus;
    }

    public String getNeedExtend() {
        return needExtend;
    }

    public long getHeadlineSearchTime() {
        return headlineSearchTime;
    }

    public int getAutoPlayRepeatCount() {
        return autoPlayRepeatCount;
    }

    public int getAutoPlayLength() {
        return autoPlayLength;
    }

    /**
     * autoPlaySwitch, autoPlayNetwork and the control fields come back as raw strings; compare
     * them the way the is/use getters do, with "1".equals(value), to stay null-safe.
     */
    public String getAutoPlaySwitch() {
        return autoPlaySwitch;
    }

    public String getAutoPlayNetwork() {
        return autoPlayNetwork;
    }

    public String getControlPlaySec() {
        return controlPlaySec;
    }

    public String getControlVoiceSec() {
        return controlVoiceSec;
    }

    public Win getWin() {
        return win;
    }

    /** A picture window the main screen may show once: its image and the page it opens. */
    public static class Win implements Serializable {
        /**
         * Static nested classes hold no reference to an outer ConfigurationInfo, so each
         * serializes on its own.
         */
        private static final long serialVersionUID = 1L;
        private String winImg;
        private String link;

        public String getWinImg() {
            return winImg;
        }

        public String getLink() {
            return link;
        }
    }

    /** Settings of the comment box: its default prompt and the stickers one may add. */
    public static class CommentConfig implements Serializable {
        private static final long serialVersionUID = 1L;
        private String prompt;
        private ArrayList<String> gifs;

        public String getPrompt() {
            // The box's own prompt; getCommentPrompt on the outer class returns a separate
            // commentPrompt field.
            return prompt;
        }

        public ArrayList<String> getGifs() {
            // The sticker list as sent; it starts null, unlike DefaultBackreason's list.
            return gifs;
        }
    }

    /** The page the "-1 screen" entry opens. */
    public static class NegativeOne implements Serializable {
        private static final long serialVersionUID = 1L;
        private String negativeOneId;
        private String negativeOneUrl;

        public String getNegativeOneId() {
            return negativeOneId;
        }

        public String getNegativeOneUrl() {
            return negativeOneUrl;
        }
    }

    /** Reasons a user may give for not liking an item. */
    public static class Backreason implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Has no initializer, so getDefaultbackreason returns null until it is set.
         */
        private DefaultBackreason defaultbackreason;

        public DefaultBackreason getDefaultbackreason() {
            return defaultbackreason;
        }
    }

    public static class DefaultBackreason implements Serializable {
        private static final long serialVersionUID = 1L;
        private String title;
        /**
         * Starts as an empty list, so a new instance's getter returns an empty list rather than
         * null.
         */
        private ArrayList<AdDislikeReasonBean> backreason = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public ArrayList<AdDislikeReasonBean> getBackreason() {
            // Returns the list itself; adding to it changes the configuration other callers read.
            return backreason;
        }
    }

    /**
     * Wraps the find menu's entries; headLeft, the field of this type, is public and has no
     * getter.
     */
    public static class HeadLeft implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Null until set, unlike DefaultBackreason's list, which starts empty.
         */
        private ArrayList<HeadLeftMenu> headLeftMenu;

        public ArrayList<HeadLeftMenu> getHeadLeftMenu() {
            return headLeftMenu;
        }
    }

    /** One entry of the find menu: its title, icon and the link it opens. */
    public static class HeadLeftMenu implements Serializable {
        private static final long serialVersionUID = 1L;
        private String title;
        private String icon;
        private String url;

        /**
         * Each entry is three strings passed on as sent; empty or null values are not filtered
         * out.
         */
        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }
    }
}

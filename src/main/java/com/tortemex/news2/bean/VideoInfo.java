/*
 * Holds the values of one video entry as a Serializable bean of plain fields with getters and
 * setters. The strings from guid to tag (except staticId), the ad strings adFrom to adBtn, oid,
 * pid and videoType start as empty text. Lists, nested objects and most other fields start as
 * null, false or 0, so whether a getter can return null depends on which field it reads. Most
 * accessors pass values straight through. The exceptions are getGuid and getStatus, which map null
 * to empty text; the insertFlag accessors, which keep a boolean as text; setPageType, which also
 * takes an enum; and setPreviewlength, which parses a string into an int. List and object setters
 * keep the reference they are given and getters hand that same reference back, so a caller and
 * this object share it.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;
import com.tortemex.news2.bean.module_list.ShareInfoBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.VideoFullUnit;

import java.util.ArrayList;

public class VideoInfo implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it makes instances serialized under
     * the old value fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 8900177294824175656L;
    /**
     * Starts as empty text, but setGuid stores whatever it gets, null included; getGuid covers
     * that case, while toString prints the raw field.
     */
    private String guid = "";
    private String title = "";
    private String url = "";
    private String status = "";
    private String length = "";
    private String thumbnail = "";
    private String type = "";
    private String columnName = "";
    private String columnId = "";
    private String praise = "";
    private String tread = "";
    private String playTimes = "";
    private String fileSize = "";
    private String shareTitle = "";
    private String shareUrl = "";
    private String commentsUrl = "";
    /**
     * Unlike the strings around it, this starts as null, so getStaticId returns null until
     * setStaticId is called.
     */
    private String staticId;
    private String statisticID = "";
    private String path = "";
    private String showType = "";
    private String refType = "";
    private String rToken = "";
    private String payload = "";
    private String simId = "";
    private String xtoken = "";
    private String tag = "";
    /**
     * 0 until setSeekTime is called; the value is stored and returned as given, with no range
     * check or conversion.
     */
    private long seekTime = 0L;
    // 数据来源
    public static final String AD_VFEED_IDS = "vfeed";
    public static final String AD_COLUMN_IDS = "column";
    public static final String AD_NEWS_IDS = "news";

    public static final String VIDEO_ERROR_OFF = "0";

    /**
     * Defaults to false; the getter is named isComplete like the field and the setter is
     * setComplete, which Java allows since fields and methods have separate names.
     */
    private boolean isComplete = false;
    private boolean hideTread = false;// 是否有不喜欢按钮

    // 视频位置类型
    private String videoType = "";
    /**
     * These VIDEO_* strings are position labels for videoType; setVideoType stores any string, so
     * nothing here checks a value against this set.
     */
    public static final String VIDEO_DOC_H5 = "video_doc_h5";//doc_h5页面的视频
    public static final String VIDEO_BIG_IMG_PLAY = "video_big_img_play";//资讯列表大图播放位置的视频
    public static final String VIDEO_BIG_IMG_NOT_PLAY = "video_big_img_not_play";
    public static final String VIDEO_SMALL = "video_small";
    public static final String VIDEO_PRE_AD = "video_pre_ad";//前贴片视频
    public static final String VIDEO_AFT_AD = "video_after_ad";//后贴片视频
    public static final String VIDEO_AD_H5 = "video_ad_h5";//广告落地页视频
    public static final String VIDEO_DOC_H5_FLOAT = "video_doc_h5_float";//doc_h5页面右下角悬浮窗滑动播放视频
    public static final String VIDEO_DETAIL_BODY = "video_detail_body"; //新视频列表和详情页
    public static final String VIDEO_LIST_BODY = "video_list_body"; //新视频列表和详情页
    public static final String VIDEO_SMALL_AD = "video_small_ad";

    public static final String VIDEO_BRAND_AD_BODY = "video_new_ad_body"; //品牌广告
    public static final String VIDEO_WEB_AD_BODY = "video_web_ad_body"; //品牌广告 web 页面
    public static final String VIDEO_AD_BODY = "video_ad_body"; //非品牌广告

    // 广告视频
    private String adFrom = "";
    /**
     * These ad strings default to empty text, as do oid and pid, unlike videotagAdData,
     * showDuration and the tracking lists below, which stay null until set.
     */
    private String adClick = "";
    private String adPage = "";
    private String adBtn = "";

    /**
     * Null until set. Because the class is Serializable, a non-null value here or in the other
     * object-typed fields, such as shareInfoBean or videoFull, is written along with it. Its type
     * must therefore be serializable, or writing fails with NotSerializableException.
     */
    private VideoTagAdData videotagAdData;
    private String showDuration;
    private String oid = "";
    private String pid = "";

    /**
     * 视频播放头中需要统计的曝光集合
     */
    private ArrayList<String> adStart;

    /**
     * Null until setAsync_click; the getter returns this same list, so a caller that adds or
     * removes entries changes the list held here.
     */
    private ArrayList<String> async_click;
    /**
     * 频标播放开始
     */
    private ArrayList<String> videoBegins;
    /**
     * 频标播放结束
     */
    private ArrayList<String> videoEnds;
    /**
     * 页面启动
     */
    private String pageMonitorOpen;
    /**
     * 页面关闭
     */
    private String pageMonitorClose;

    private String adImg;

    private String adText;

    /**
     * 自媒体视频，自媒体ID
     */
    private String wemediaId;

    private String wemediaName;
    /**
     * 自媒体身份：大V，媒体，高校...
     */
    private String wemediaType;
    /**
     * 自媒体描述
     */
    private String wemediaDesc;
    /**
     * 自媒体头像
     */
    private String wemediaHeadPic;

    /**
     * 自媒体荣誉勋章
     */
    private String wemediaHonorImg;
    private String wemediaHonorName;
    /**
     * 自媒体声明
     */
    private String wemediaDeclare;
    /**
     * 广告的样式
     */
    private int adapterType;
    /**
     * 小程序跳转地址
     */
    private String miniProgramPath;
    /**
     *下载app
     */
    private String downloadUrl;
    /**
     * Defaults to false and is read and written on its own; no accessor ties it to
     * miniProgramPath.
     */
    private boolean miniProgramStatus;

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public boolean isMiniProgramStatus() {
        return miniProgramStatus;
    }

    public void setMiniProgramStatus(boolean miniProgramStatus) {
        this.miniProgramStatus = miniProgramStatus;
    }

    public int getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    public String getGuid() {
        // TextUtils.isEmpty is true for both null and "", so both return ""; any other value, even
        // a single space, comes back unchanged.
        return !TextUtils.isEmpty(guid) ? guid : "";
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        // Same rule as getGuid: after setStatus(null) this returns "", while toString shows
        // status='null'.
        return !TextUtils.isEmpty(status) ? status : "";
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getTread() {
        return tread;
    }

    public void setTread(String tread) {
        this.tread = tread;
    }

    public String getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public void setCommentsUrl(String commentsUrl) {
        this.commentsUrl = commentsUrl;
    }

    public String getStatisticID() {
        return statisticID;
    }

    public void setStatisticID(String statisticID) {
        this.statisticID = statisticID;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getRefType() {
        return refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    public String getrToken() {
        return rToken;
    }

    public void setrToken(String rToken) {
        this.rToken = rToken;
    }

    public String getSimId() {
        return simId;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }

    public String getXtoken() {
        return xtoken;
    }

    public void setXtoken(String xtoken) {
        this.xtoken = xtoken;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getSeekTime() {
        return seekTime;
    }

    public void setSeekTime(long seekTime) {
        this.seekTime = seekTime;
    }

    public boolean isComplete() {
        return isComplete;
    }

    /**
     * Assigns without this. because the parameter is named complete, which does not shadow the
     * field isComplete.
     */
    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public boolean isHideTread() {
        return hideTread;
    }

    public void setHideTread(boolean hideTread) {
        this.hideTread = hideTread;
    }

    /**
     * Returns the stored label, empty text by default, so a test such as
     * VIDEO_SMALL.equals(getVideoType()) is false until a label is set.
     */
    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getAdFrom() {
        return adFrom;
    }

    public void setAdFrom(String adFrom) {
        this.adFrom = adFrom;
    }

    public String getAdClick() {
        return adClick;
    }

    public void setAdClick(String adClick) {
        this.adClick = adClick;
    }

    public String getAdPage() {
        return adPage;
    }

    public void setAdPage(String adPage) {
        this.adPage = adPage;
    }

    public String getAdBtn() {
        return adBtn;
    }

    public void setAdBtn(String adBtn) {
        this.adBtn = adBtn;
    }

    /**
     * Returns the stored list itself, or null before setAdStart; the same holds for the other list
     * getters such as getVideoBegins and getAdEnd.
     */
    public ArrayList<String> getAdStart() {
        return adStart;
    }

    public void setAdStart(ArrayList<String> adStart) {
        this.adStart = adStart;
    }

    public String getAdImg() {
        return adImg;
    }

    public void setAdImg(String adImg) {
        this.adImg = adImg;
    }

    public String getAdText() {
        return adText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public String getWemediaId() {
        return wemediaId;
    }

    public void setWemediaId(String wemediaId) {
        this.wemediaId = wemediaId;
    }

    public String getWemediaName() {
        return wemediaName;
    }

    public void setWemediaName(String wemediaName) {
        this.wemediaName = wemediaName;
    }

    public String getWemediaType() {
        return wemediaType;

    }

    public void setWemediaType(String wemediaType) {
        this.wemediaType = wemediaType;
    }

    public String getWemediaDesc() {
        return wemediaDesc;
    }

    public void setWemediaDesc(String wemediaDesc) {
        this.wemediaDesc = wemediaDesc;
    }

    public String getWemediaHeadPic() {
        return wemediaHeadPic;
    }

    public void setWemediaHeadPic(String wemediaHeadPic) {
        this.wemediaHeadPic = wemediaHeadPic;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public ArrayList<String> getVideoBegins() {
        return videoBegins;
    }

    public void setVideoBegins(ArrayList<String> videoBegins) {
        this.videoBegins = videoBegins;
    }

    public ArrayList<String> getVideoEnds() {
        return videoEnds;
    }

    public void setVideoEnds(ArrayList<String> videoEnds) {
        this.videoEnds = videoEnds;
    }

    public String getPageMonitorOpen() {
        return pageMonitorOpen;
    }

    public void setPageMonitorOpen(String pageMonitorOpen) {
        this.pageMonitorOpen = pageMonitorOpen;
    }

    public String getPageMonitorClose() {
        return pageMonitorClose;
    }

    public void setPageMonitorClose(String pageMonitorClose) {
        this.pageMonitorClose = pageMonitorClose;
    }

    public ArrayList<String> getAsync_click() {
        return async_click;
    }

    public void setAsync_click(ArrayList<String> async_click) {
        this.async_click = async_click;
    }

    public String getWemediaHonorImg() {
        return wemediaHonorImg;
    }

    public void setWemediaHonorImg(String wemediaHonorImg) {
        this.wemediaHonorImg = wemediaHonorImg;
    }

    public String getWemediaHonorName() {
        return wemediaHonorName;
    }

    public void setWemediaHonorName(String wemediaHonorName) {
        this.wemediaHonorName = wemediaHonorName;
    }

    public VideoTagAdData getVideotagAdData() {
        return videotagAdData;
    }

    public void setVideotagAdData(VideoTagAdData videotagAdData) {
        this.videotagAdData = videotagAdData;
    }

    public String getShowDuration() {
        return showDuration;
    }

    public void setShowDuration(String showDuration) {
        this.showDuration = showDuration;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getStaticId() {
        return staticId;
    }

    public void setStaticId(String staticId) {
        this.staticId = staticId;
    }

    /**
     * Reads a field declared further down; Java lets methods refer to fields regardless of their
     * order in the class body.
     */
    public VideoEventBean getVideoEventBean() {
        return videoEventBean;
    }

    public void setVideoEventBean(VideoEventBean videoEventBean) {
        this.videoEventBean = videoEventBean;
    }

    /**
     * Declared after its accessors but before toString, and unlike the fields that follow toString
     * it is included in that text.
     */
    private VideoEventBean videoEventBean;

    public String getWemediaDeclare() {
        return wemediaDeclare;
    }

    public void setWemediaDeclare(String wemediaDeclare) {
        this.wemediaDeclare = wemediaDeclare;
    }

    /**
     * Joins the raw fields by string concatenation, so nulls print as null and the empty-text
     * mapping of getGuid and getStatus does not apply. Lists and nested objects print through
     * their own toString. It covers only the fields declared above it: id, summary, previewlength
     * and the others declared below are left out.
     */
    @Override
    public String toString() {
        return "VideoInfo{" +
                "guid='" + guid + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", status='" + status + '\'' +
                ", length='" + length + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", type='" + type + '\'' +
                ", columnName='" + columnName + '\'' +
                ", columnId='" + columnId + '\'' +
                ", praise='" + praise + '\'' +
                ", tread='" + tread + '\'' +
                ", playTimes='" + playTimes + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", commentsUrl='" + commentsUrl + '\'' +
                ", statisticID='" + statisticID + '\'' +
                ", path='" + path + '\'' +
                ", showType='" + showType + '\'' +
                ", refType='" + refType + '\'' +
                ", rToken='" + rToken + '\'' +
                ", payload='" + payload + '\'' +
                ", simId='" + simId + '\'' +
                ", xtoken='" + xtoken + '\'' +
                ", tag='" + tag + '\'' +
                ", seekTime=" + seekTime +
                ", isComplete=" + isComplete +
                ", hideTread=" + hideTread +
                ", videoType='" + videoType + '\'' +
                ", adFrom='" + adFrom + '\'' +
                ", adClick='" + adClick + '\'' +
                ", adPage='" + adPage + '\'' +
                ", adBtn='" + adBtn + '\'' +
                ", videotagAdData=" + videotagAdData +
                ", showDuration='" + showDuration + '\'' +
                ", oid='" + oid + '\'' +
                ", pid='" + pid + '\'' +
                ", adStart=" + adStart +
                ", async_click=" + async_click +
                ", videoBegins=" + videoBegins +
                ", videoEnds=" + videoEnds +
                ", pageMonitorOpen='" + pageMonitorOpen + '\'' +
                ", pageMonitorClose='" + pageMonitorClose + '\'' +
                ", adImg='" + adImg + '\'' +
                ", adText='" + adText + '\'' +
                ", wemediaId='" + wemediaId + '\'' +
                ", wemediaName='" + wemediaName + '\'' +
                ", wemediaType='" + wemediaType + '\'' +
                ", wemediaDesc='" + wemediaDesc + '\'' +
                ", wemediaHeadPic='" + wemediaHeadPic + '\'' +
                ", wemediaHonorImg='" + wemediaHonorImg + '\'' +
                ", wemediaHonorName='" + wemediaHonorName + '\'' +
                ", wemediaDeclare='" + wemediaDeclare + '\'' +
                ", adapterType=" + adapterType +
                ", miniProgramPath='" + miniProgramPath + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", miniProgramStatus=" + miniProgramStatus +
                ", staticId='" + staticId + '\'' +
                ", videoEventBean=" + videoEventBean +
                '}';
    }

    /**
     * From here on, no field has an initial value except canSaveProgress, so these getters return
     * null, false or 0 until a setter runs.
     */
    private String id;
    private ArrayList<String> adEnd;
    private ArrayList<String> adMiddle;
    private String cateSource;
    private String originalName;
    private String playMode;
    private String publishTime;
    private String series_staticId;
    private ShareInfoBean shareInfoBean;
    private String summary;
    private String timestamp;
    private String transParams;
    private VideoFullUnit videoFull;
    private String wemediaFhtId;
    private String wemediaForbidFollow;
    private String wemediaforbidJump;
    private String wemediaHonorNightImg;
    private String wemediaRedirectTab;
    private Extension wemediaLink;
    /**
     * The only boolean in the class that starts true, so isCanSaveProgress reports true until
     * setCanSaveProgress(false) is called.
     */
    private boolean canSaveProgress = true;
    private boolean videoAutoPlay;
    private boolean supportPreview;
    private String commentCount;
    private String crowdId;
    /**
     * One text field behind two views: getInsertFlag returns it raw and isInsertFlag parses it.
     * Both setInsertFlag overloads write here, so both views reflect whichever setter ran last.
     */
    private String insertFlag;
    private boolean canInsertFull;
    private String shareCount;
    private String showFullIcon;
    private String thumbnailLogo;
    private String ztag;
    private String pageType;
    private int previewlength;

    /**
     * Separate from guid: neither accessor reads the other, and getId returns null rather than
     * empty text when unset.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<String> getAdEnd() {
        return adEnd;
    }

    public void setAdEnd(ArrayList<String> adEnd) {
        this.adEnd = adEnd;
    }

    public ArrayList<String> getAdMiddle() {
        return adMiddle;
    }

    public void setAdMiddle(ArrayList<String> adMiddle) {
        this.adMiddle = adMiddle;
    }

    public String getCateSource() {
        return cateSource;
    }

    public void setCateSource(String cateSource) {
        this.cateSource = cateSource;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getSeries_staticId() {
        return series_staticId;
    }

    public void setSeries_staticId(String series_staticId) {
        this.series_staticId = series_staticId;
    }

    public ShareInfoBean getShareInfoBean() {
        return shareInfoBean;
    }

    public void setShareInfoBean(ShareInfoBean shareInfoBean) {
        this.shareInfoBean = shareInfoBean;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTransParams() {
        return transParams;
    }

    public void setTransParams(String transParams) {
        this.transParams = transParams;
    }

    public VideoFullUnit getVideoFull() {
        return videoFull;
    }

    public void setVideoFull(VideoFullUnit videoFull) {
        this.videoFull = videoFull;
    }

    public String getWemediaFhtId() {
        return wemediaFhtId;
    }

    public void setWemediaFhtId(String wemediaFhtId) {
        this.wemediaFhtId = wemediaFhtId;
    }

    public String getWemediaForbidFollow() {
        return wemediaForbidFollow;
    }

    public void setWemediaForbidFollow(String wemediaForbidFollow) {
        this.wemediaForbidFollow = wemediaForbidFollow;
    }

    public String getWemediaforbidJump() {
        return wemediaforbidJump;
    }

    public void setWemediaforbidJump(String wemediaforbidJump) {
        this.wemediaforbidJump = wemediaforbidJump;
    }

    public String getWemediaHonorNightImg() {
        return wemediaHonorNightImg;
    }

    public void setWemediaHonorNightImg(String wemediaHonorNightImg) {
        this.wemediaHonorNightImg = wemediaHonorNightImg;
    }

    public String getWemediaRedirectTab() {
        return wemediaRedirectTab;
    }

    public void setWemediaRedirectTab(String wemediaRedirectTab) {
        this.wemediaRedirectTab = wemediaRedirectTab;
    }

    public Extension getWemediaLink() {
        return wemediaLink;
    }

    public void setWemediaLink(Extension wemediaLink) {
        this.wemediaLink = wemediaLink;
    }

    public boolean isCanSaveProgress() {
        return canSaveProgress;
    }

    public void setCanSaveProgress(boolean canSaveProgress) {
        this.canSaveProgress = canSaveProgress;
    }

    public boolean isVideoAutoPlay() {
        return videoAutoPlay;
    }

    public void setVideoAutoPlay(boolean videoAutoPlay) {
        this.videoAutoPlay = videoAutoPlay;
    }

    public boolean isSupportPreview() {
        return supportPreview;
    }

    public void setSupportPreview(boolean supportPreview) {
        this.supportPreview = supportPreview;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getCrowdId() {
        return crowdId;
    }

    public void setCrowdId(String crowdId) {
        this.crowdId = crowdId;
    }

    public String getInsertFlag() {
        return insertFlag;
    }

    /**
     * Stores the text as given. Overload choice follows the argument type: setInsertFlag(true)
     * goes to the boolean version, while setInsertFlag(null) lands here and leaves isInsertFlag
     * false.
     */
    public void setInsertFlag(String insertFlag) {
        this.insertFlag = insertFlag;
    }

    /** True once the full-video tip was inserted for this video (flag "true"). */
    public boolean isInsertFlag() {
        // Boolean.parseBoolean is true only for "true" in any letter case, so null, "", "1" or
        // "yes" all read as false; after setInsertFlag("TRUE") this returns true.
        return Boolean.parseBoolean(insertFlag);
    }

    public void setInsertFlag(boolean insertFlag) {
        // String.valueOf writes "true" or "false", which isInsertFlag parses back to the same
        // boolean.
        this.insertFlag = String.valueOf(insertFlag);
    }

    /** Whether the video has a full version (videoFull with a description) to offer in the tip. */
    public boolean isCanInsertFull() {
        // Plain flag, false by default; it changes only through setCanInsertFull and is not
        // derived from videoFull here.
        return canInsertFull;
    }

    public void setCanInsertFull(boolean canInsertFull) {
        this.canInsertFull = canInsertFull;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getShowFullIcon() {
        return showFullIcon;
    }

    public void setShowFullIcon(String showFullIcon) {
        this.showFullIcon = showFullIcon;
    }

    public String getThumbnailLogo() {
        return thumbnailLogo;
    }

    public void setThumbnailLogo(String thumbnailLogo) {
        this.thumbnailLogo = thumbnailLogo;
    }

    public String getZtag() {
        return ztag;
    }

    public void setZtag(String ztag) {
        this.ztag = ztag;
    }

    public String getPageType() {
        return pageType;
    }

    /**
     * Returns the int parsed by setPreviewlength, 0 before any call; there is no int setter for
     * this field.
     */
    public int getPreviewlength() {
        return previewlength;
    }



    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    /**
     * Stores the constant's toString(), which for an enum without an override is its declared
     * name, so a constant FOO gives "FOO"; a null enum stores null rather than throwing. A bare
     * null literal matches both setPageType overloads and does not compile without a cast.
     */
    public void setPageType(Enum<?> pageType) {
        this.pageType = pageType != null ? pageType.toString() : null;
    }

    /** The preview length in seconds as the list JSON gives it; 0 when absent or not a number. */
    public void setPreviewlength(String previewlength) {
        // Integer.parseInt accepts only an optional sign and digits. So " 15", "15.0", null and
        // values past int range such as "3000000000" all end in the catch and give 0, while "15"
        // gives 15 and "-5" gives -5, since no range check follows.
        try {
            this.previewlength = Integer.parseInt(previewlength);
        } catch (NumberFormatException e) {
            this.previewlength = 0;
        }
    }

    // Collection page: the author's introduction, the episode list and the full version.
    private String wemediaIntroduction;
    /**
     * Written with its full package name because the type is not imported above; null until set,
     * like the other nested objects.
     */
    private com.tortemex.news2.bean.video.VideoAnthology videoAnthology;
    /**
     * Same type as videoFull but a separate field; setting either one leaves the other unchanged.
     */
    private VideoFullUnit followVideo;

    public String getWemediaIntroduction() {
        return wemediaIntroduction;
    }

    public void setWemediaIntroduction(String wemediaIntroduction) {
        this.wemediaIntroduction = wemediaIntroduction;
    }

    public com.tortemex.news2.bean.video.VideoAnthology getVideoAnthology() {
        return videoAnthology;
    }

    public void setVideoAnthology(com.tortemex.news2.bean.video.VideoAnthology videoAnthology) {
        this.videoAnthology = videoAnthology;
    }

    public VideoFullUnit getFollowVideo() {
        return followVideo;
    }

    public void setFollowVideo(VideoFullUnit followVideo) {
        this.followVideo = followVideo;
    }
}

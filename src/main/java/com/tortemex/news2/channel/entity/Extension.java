package com.tortemex.news2.channel.entity;

import com.tortemex.news2.bean.module_list.ShareInfoBean;
import com.tortemex.news2.bean.statistics.PageStatisticBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The "link" of a feed item: where a click goes (type + url and the ids the target screen needs),
 * with the page statistic that the opened page reports. Passed in intents, so Serializable.
 */
public class Extension implements Serializable {

    private static final long serialVersionUID = 1L;
    private String type;
    private String url;
    private String title;
    private String thumbnail;
    private String documentId;
    private String staticId;
    private String category;
    private String content;
    private String topicUrl;
    private String dplUrl;
    private String ext;
    private String followid;
    private String introduction;
    private String mp4;
    private String navId;
    private String openType;
    private String origin;
    private String pagemonitor_open;
    private String pagemonitor_close;
    private String path;
    private PhVideoUnit phVideo;
    private String playMode;
    private ArrayList<ChannelItemBean> playingVideos;
    private int pullDownNum;
    private int pullUpNum;
    private boolean loadMore;
    private ShareInfoBean shareInfo;
    private String tel;
    private String transParams;
    private String userName;
    private String vid;
    private String videoStaticId;
    private ArrayList<String> video_begin;
    private ArrayList<String> video_end;
    private String videopage;
    private String weburl;
    private String wechatid;
    private String appdownload;
    private String appname;
    private String apppage;
    private String commentsAll;
    private boolean directToComment;
    private String mCommentURL;
    private String mCommentID;
    private long mCurrentPlayMillis;
    private String mIsWebLive;
    private String mLocalID;
    private String mLocalType;
    private String mPlayState;
    private String mSubjectId;
    private String mUserID;
    private PageStatisticBean pageStatisticBean = new PageStatisticBean();
    private ArrayList<String> async_click;
    private ArrayList<String> maph5_async_click;
    private String bannerurl;
    private String oid;
    private String pid;
    private String previewurl;
    private String redirectDesp;
    private String stopimageURL;
    private String stoptext;
    private String stopurl;
    private String videoAdLength;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getStaticId() {
        return staticId;
    }

    public void setStaticId(String staticId) {
        this.staticId = staticId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public String getDplUrl() {
        return dplUrl;
    }

    public void setDplUrl(String dplUrl) {
        this.dplUrl = dplUrl;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getFollowid() {
        return followid;
    }

    public void setFollowid(String followid) {
        this.followid = followid;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getMp4() {
        return mp4;
    }

    public String getNavId() {
        return navId;
    }

    public void setNavId(String navId) {
        this.navId = navId;
    }

    public String getOpenType() {
        return openType;
    }

    public String getOrigin() {
        return origin;
    }

    public String getPagemonitor_open() {
        return pagemonitor_open;
    }

    public void setPagemonitor_open(String pagemonitor_open) {
        this.pagemonitor_open = pagemonitor_open;
    }

    public String getPagemonitor_close() {
        return pagemonitor_close;
    }

    public void setPagemonitor_close(String pagemonitor_close) {
        this.pagemonitor_close = pagemonitor_close;
    }

    public String getPath() {
        return path;
    }

    public PhVideoUnit getPhVideo() {
        return phVideo;
    }

    public String getPlayMode() {
        return playMode;
    }

    public ArrayList<ChannelItemBean> getPlayingVideos() {
        return playingVideos;
    }

    public int getPullDownNum() {
        return pullDownNum;
    }

    public int getPullUpNum() {
        return pullUpNum;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }

    public String getTel() {
        return tel;
    }

    public String getTransParams() {
        return transParams;
    }

    public String getUserName() {
        return userName;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVideoStaticId() {
        return videoStaticId;
    }

    public ArrayList<String> getVideo_begin() {
        return video_begin;
    }

    public ArrayList<String> getVideo_end() {
        return video_end;
    }

    public String getVideopage() {
        return videopage;
    }

    public String getWeburl() {
        return weburl;
    }

    public String getWechatid() {
        return wechatid;
    }

    public String getAppdownload() {
        return appdownload;
    }

    public String getAppname() {
        return appname;
    }

    public String getApppage() {
        return apppage;
    }

    public String getCommentsAll() {
        return commentsAll;
    }

    public boolean isDirectToComment() {
        return directToComment;
    }

    public void setDirectToComment(boolean directToComment) {
        this.directToComment = directToComment;
    }

    public String getmCommentURL() {
        return mCommentURL;
    }

    public void setmCommentURL(String mCommentURL) {
        this.mCommentURL = mCommentURL;
    }

    public void setmCommentID(String mCommentID) {
        this.mCommentID = mCommentID;
    }

    public long getmCurrentPlayMillis() {
        return mCurrentPlayMillis;
    }

    public void setmCurrentPlayMillis(long mCurrentPlayMillis) {
        this.mCurrentPlayMillis = mCurrentPlayMillis;
    }

    public String getmIsWebLive() {
        return mIsWebLive;
    }

    public void setmIsWebLive(String mIsWebLive) {
        this.mIsWebLive = mIsWebLive;
    }

    public String getmLocalID() {
        return mLocalID;
    }

    public void setmLocalID(String mLocalID) {
        this.mLocalID = mLocalID;
    }

    public String getmLocalType() {
        return mLocalType;
    }

    public void setmLocalType(String mLocalType) {
        this.mLocalType = mLocalType;
    }

    public String getmPlayState() {
        return mPlayState;
    }

    public void setmPlayState(String mPlayState) {
        this.mPlayState = mPlayState;
    }

    public String getmSubjectId() {
        return mSubjectId;
    }

    public String getmUserID() {
        return mUserID;
    }

    public void setmUserID(String mUserID) {
        this.mUserID = mUserID;
    }

    public PageStatisticBean getPageStatisticBean() {
        return pageStatisticBean;
    }

    public ArrayList<String> getAsync_click() {
        return async_click;
    }

    public ArrayList<String> getMaph5_async_click() {
        return maph5_async_click;
    }

    public String getBannerurl() {
        return bannerurl;
    }

    public String getOid() {
        return oid;
    }

    public String getPid() {
        return pid;
    }

    public String getPreviewurl() {
        return previewurl;
    }

    public String getRedirectDesp() {
        return redirectDesp;
    }

    public String getStopimageURL() {
        return stopimageURL;
    }

    public String getStoptext() {
        return stoptext;
    }

    public String getStopurl() {
        return stopurl;
    }

    public String getVideoAdLength() {
        return videoAdLength;
    }

    /** The videos the short-video page opened by this link plays: a copy of the given list. */
    public void replacePlayingVideos(List<ChannelItemBean> videos) {
        playingVideos = videos != null ? new ArrayList<>(videos) : null;
    }

    /** Where the ad card of this link was touched, for the click URL's position macros; not saved with the link. */
    private transient com.tortemex.news2.advertise.AdClickPositionRecorder adClickPositionRecorder;

    public com.tortemex.news2.advertise.AdClickPositionRecorder getAdClickPositionRecorder() {
        return adClickPositionRecorder;
    }

    public void setAdClickPositionRecorder(com.tortemex.news2.advertise.AdClickPositionRecorder recorder) {
        this.adClickPositionRecorder = recorder;
    }
}

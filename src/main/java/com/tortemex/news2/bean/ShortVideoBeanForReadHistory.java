/*
 * Keeps a flat copy of one video's playback, count, publisher and link fields, each stored and
 * returned unchanged by a getter and setter pair with no checks, so null passes through.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

/**
 * What reading history keeps of a played short or immersive video (stored as JSON), enough to
 * show it in the history list and open it again.
 */
public class ShortVideoBeanForReadHistory implements Serializable {

    /**
     * Fixed stream version id; adding or removing fields leaves old serialized copies readable,
     * but changing this number makes them fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String playVideoUrl;
    private String thumbnail;
    private String commentsUrl;
    /**
     * praise, commentCount and shareCount are text, so arithmetic on them needs parsing and an
     * unset count is null, not 0.
     */
    private String praise;
    private String commentCount;
    private String shareCount;
    /**
     * The getter returns this same Extension object, so changing it through a caller also changes
     * this record.
     */
    private Extension link;
    /**
     * The publisher is spread over these five flat fields instead of one object; setting one
     * leaves the others as they were.
     */
    private String wemediaId;
    private String wemediaName;
    private String wemediaType;
    private String wemediaHeadPic;
    private String wemediaRedirectTab;
    private String staticId;
    /**
     * Kept apart from playVideoUrl and commentsUrl; nothing here derives one URL from another.
     */
    private String webUrl;

    public String getPlayVideoUrl() { return playVideoUrl; }
    public void setPlayVideoUrl(String playVideoUrl) { this.playVideoUrl = playVideoUrl; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getCommentsUrl() { return commentsUrl; }
    public void setCommentsUrl(String commentsUrl) { this.commentsUrl = commentsUrl; }
    public String getPraise() { return praise; }
    public void setPraise(String praise) { this.praise = praise; }
    public String getCommentCount() { return commentCount; }
    public void setCommentCount(String commentCount) { this.commentCount = commentCount; }
    public String getShareCount() { return shareCount; }
    public void setShareCount(String shareCount) { this.shareCount = shareCount; }
    public Extension getLink() { return link; }
    public void setLink(Extension link) { this.link = link; }
    public String getWemediaId() { return wemediaId; }
    public void setWemediaId(String wemediaId) { this.wemediaId = wemediaId; }
    public String getWemediaName() { return wemediaName; }
    public void setWemediaName(String wemediaName) { this.wemediaName = wemediaName; }
    public String getWemediaType() { return wemediaType; }
    public void setWemediaType(String wemediaType) { this.wemediaType = wemediaType; }
    public String getWemediaHeadPic() { return wemediaHeadPic; }
    public void setWemediaHeadPic(String wemediaHeadPic) { this.wemediaHeadPic = wemediaHeadPic; }
    public String getWemediaRedirectTab() { return wemediaRedirectTab; }
    public void setWemediaRedirectTab(String wemediaRedirectTab) { this.wemediaRedirectTab = wemediaRedirectTab; }
    public String getStaticId() { return staticId; }
    public void setStaticId(String staticId) { this.staticId = staticId; }
    public String getWebUrl() { return webUrl; }
    public void setWebUrl(String webUrl) { this.webUrl = webUrl; }
}

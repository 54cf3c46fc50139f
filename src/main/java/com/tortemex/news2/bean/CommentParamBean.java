/*
 * Gathers everything the comment screens need about one article into a single Serializable object
 * built by a chained Builder, and carries comment-writing state beside it. The Builder writes
 * straight into one hidden instance and build returns that same instance, so anything set after
 * build still changes the result. A few fields change after building through setters (thumbnail,
 * write tag, statistic id, reply state), and addTagForCommentParamBean adjusts the keyboard flag
 * on an existing bean.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import com.tortemex.news2.comment.new_comment.CommentNewItemBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the comment screens need to know about the article they comment on: its ids, urls, title,
 * the self-media account, statistics data and the state of the comment being written. Built with
 * {@link #newCommentParamBean()}; passed in bundles, so Serializable.
 */
public class CommentParamBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String documentID;
    private String staID;
    private String articleType;
    private String linkUrl;
    private String shareUrl;
    private String titleStr;
    private String commentUrl;
    private String channelId;
    private String recomToken;
    private String simId;
    private String src;
    private String mRefType;
    private String mRefShowType;
    private String docThumbnail;
    private String refTag;
    private String pageType;
    private String wemediaId;
    private String wemediaName;
    private String wemediaType;
    private String commentVerify;
    /**
     * Java serialization also writes adItem, newReplyComment and newComments, so their classes
     * must be Serializable for the bean to travel in a bundle.
     */
    private ChannelItemBean adItem;
    private String writeCommentTag;
    private String commentId;
    private boolean fromMessage;
    private String ext3;
    private String mIsThrends;
    private String mHoldPosition;
    private String mHoldContent;
    private int mSlidePosition;
    private boolean mIsAdjustKeyboard;

    public String getDocumentID() {
        return documentID;
    }

    public String getStaID() {
        return staID;
    }

    public String getArticleType() {
        return articleType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getRecomToken() {
        return recomToken;
    }

    public String getSimId() {
        return simId;
    }

    public String getSrc() {
        return src;
    }

    public String getmRefType() {
        return mRefType;
    }

    public String getmRefShowType() {
        return mRefShowType;
    }

    public String getDocThumbnail() {
        return docThumbnail;
    }

    public void setDocThumbnail(String docThumbnail) {
        this.docThumbnail = docThumbnail;
    }

    public String getRefTag() {
        return refTag;
    }

    public String getPageType() {
        return pageType;
    }

    public String getWemediaId() {
        return wemediaId;
    }

    public String getWemediaName() {
        return wemediaName;
    }

    public String getWemediaType() {
        return wemediaType;
    }

    public String getCommentVerify() {
        return commentVerify;
    }

    public ChannelItemBean getAdItem() {
        return adItem;
    }

    public String getWriteCommentTag() {
        return writeCommentTag;
    }

    public void setWriteCommentTag(String writeCommentTag) {
        this.writeCommentTag = writeCommentTag;
    }

    public String getCommentId() {
        return commentId;
    }

    public boolean isFromMessage() {
        return fromMessage;
    }

    public String getExt3() {
        return ext3;
    }

    public String getmIsThrends() {
        return mIsThrends;
    }

    public String getmHoldPosition() {
        return mHoldPosition;
    }

    public String getmHoldContent() {
        return mHoldContent;
    }

    public int getmSlidePosition() {
        return mSlidePosition;
    }

    /**
     * A freshly built bean reports false; addTagForCommentParamBean is what sets it.
     */
    public boolean ismIsAdjustKeyboard() {
        return mIsAdjustKeyboard;
    }

    /**
     * Named setStaId but writes the same staID field the Builder's staID fills; the later call
     * wins.
     */
    public void setStaId(String staID) {
        this.staID = staID;
    }

    /**
     * Each call returns a fresh Builder and so a fresh bean; builders never share state.
     */
    public static Builder newCommentParamBean() {
        return new Builder();
    }

    /**
     * The bean that a divider row's "write a comment" entry uses: the given one (an empty one for
     * null) with the keyboard-adjust flag set as asked.
     */
    public static CommentParamBean addTagForCommentParamBean(CommentParamBean bean, boolean adjustKeyboard) {
        // Mutates and returns the caller's bean instead of copying it, so the change is visible to
        // every holder of that object; for null, a new bean with all other fields empty is
        // returned.
        CommentParamBean result = bean != null ? bean : new CommentParamBean();
        // Only this flag is touched; e.g. passing a bean with adjustKeyboard=false clears a true
        // flag set earlier.
        result.mIsAdjustKeyboard = adjustKeyboard;
        return result;
    }

    public static class Builder {

        /**
         * Created once per Builder; every setter below writes into it directly.
         */
        private final CommentParamBean bean = new CommentParamBean();

        /**
         * Each setter fills one field, overwrites any earlier value and returns this, so calls
         * chain in any order.
         */
        public Builder articleId(String id) {
            bean.documentID = id;
            return this;
        }

        public Builder staID(String staID) {
            bean.staID = staID;
            return this;
        }

        public Builder articleType(String type) {
            bean.articleType = type;
            return this;
        }

        /**
         * Fills linkUrl, read back with getLinkUrl; it is separate from the share and comment
         * urls, which have their own setters below.
         */
        public Builder articleUrl(String url) {
            bean.linkUrl = url;
            return this;
        }

        public Builder addShareUrl(String url) {
            bean.shareUrl = url;
            return this;
        }

        /**
         * Fills titleStr, read back with getTitleStr.
         */
        public Builder title(String title) {
            bean.titleStr = title;
            return this;
        }

        public Builder commentURL(String url) {
            bean.commentUrl = url;
            return this;
        }

        public Builder channelId(String channelId) {
            bean.channelId = channelId;
            return this;
        }

        public Builder recomToken(String recomToken) {
            bean.recomToken = recomToken;
            return this;
        }

        public Builder simID(String simId) {
            bean.simId = simId;
            return this;
        }

        public Builder src(String src) {
            bean.src = src;
            return this;
        }

        public Builder addRefType(String refType) {
            bean.mRefType = refType;
            return this;
        }

        public Builder addRefShowType(String showType) {
            bean.mRefShowType = showType;
            return this;
        }

        /**
         * Same field as setDocThumbnail, so the thumbnail can also be set or replaced after build.
         */
        public Builder addDocThumbnail(String thumbnail) {
            bean.docThumbnail = thumbnail;
            return this;
        }

        /**
         * Fills refTag, read back with getRefTag, not getPageType.
         */
        public Builder addPageRef(String ref) {
            bean.refTag = ref;
            return this;
        }

        public Builder addPageType(String pageType) {
            bean.pageType = pageType;
            return this;
        }

        public Builder commentVerify(String verify) {
            bean.commentVerify = verify;
            return this;
        }

        /**
         * Sets all three self-media fields together, storing each as given, so a null argument
         * clears an earlier value.
         */
        public Builder wemediaInfo(String id, String name, String type) {
            bean.wemediaId = id;
            bean.wemediaName = name;
            bean.wemediaType = type;
            return this;
        }

        public Builder addAdItem(ChannelItemBean adItem) {
            bean.adItem = adItem;
            return this;
        }

        public CommentParamBean build() {
            // Returns the builder's own instance, not a copy: calling build twice yields the same
            // object, and later builder calls keep changing it.
            return bean;
        }
    }

    /** The comment being replied to; null when a new comment is written. */
    private CommentNewItemBean newReplyComment;
    /** Replies published in this session under the comment whose detail is opened. */
    private ArrayList<CommentNewItemBean> newComments;

    public CommentNewItemBean getNewReplyComment() {
        return newReplyComment;
    }

    /**
     * Stores the given object itself, no copy.
     */
    public void setNewReplyComment(CommentNewItemBean newReplyComment) {
        this.newReplyComment = newReplyComment;
    }

    public ArrayList<CommentNewItemBean> getNewComments() {
        return newComments;
    }

    /**
     * Keeps the caller's list itself, so adding to that list later also changes what
     * getNewComments returns.
     */
    public void setNewComments(ArrayList<CommentNewItemBean> newComments) {
        this.newComments = newComments;
    }
}

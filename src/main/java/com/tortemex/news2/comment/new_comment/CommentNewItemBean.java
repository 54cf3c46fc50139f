/*
 * Holds one comment's server fields, named exactly as the server's JSON keys so a name-based
 * mapper fills them; renaming a field changes what is read. Several fields, such as doc_name,
 * docUrl, hot, delete and reply_count, have no setter and can only come from the parsed data. The
 * display flags and children can be set locally by the lists. Every instance reports the comment
 * row type to the module list, whatever its flags.
 */
package com.tortemex.news2.comment.new_comment;

import com.tortemex.news2.comment.CommentImgBean;
import com.tortemex.news2.module_list.data.BaseItemAttribute;

import java.io.Serializable;
import java.util.List;

/**
 * One comment or reply as the comment server sends it (field names as in its JSON), with the
 * flags the lists set on it when they show it.
 */
public class CommentNewItemBean extends BaseItemAttribute implements Serializable {
    /**
     * A fixed serial version keeps serialized copies readable across compatible field changes;
     * changing it makes older serialized instances fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String comment_id;
    private String user_id;
    private String uname;
    private String faceurl;
    private String comment_contents;
    private String comment_date;
    private String create_time;
    private String add_time;
    /**
     * Shown after the writer's name by CommentHeadView when not empty.
     */
    private String ip_from;
    /**
     * The like count kept as a string; CommentHeadView shows "0" for null or empty.
     */
    private String uptimes;
    private String quote_id;
    private String main_id;
    private String reply_uid;
    private String reply_uname;
    private String doc_name;
    private String docUrl;
    private String ext2;
    private String fhtId;
    private String pageType;
    private boolean hot;
    private boolean delete;
    private boolean like;
    private boolean needBgBuling;
    private boolean needCoverClick;
    /**
     * Null when the comment has no pictures.
     */
    private List<CommentImgBean> pics;
    private String statisticId;
    /** How many replies the server holds for this comment. */
    private int reply_count;
    /** Replies published under this comment in this session, shown under it in the list. */
    private List<CommentNewItemBean> children;

    public String getComment_id() { return comment_id; }
    public void setComment_id(String comment_id) { this.comment_id = comment_id; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getUname() { return uname; }
    public void setUname(String uname) { this.uname = uname; }
    public String getFaceurl() { return faceurl; }
    public void setFaceurl(String faceurl) { this.faceurl = faceurl; }
    public String getComment_contents() { return comment_contents; }
    public void setComment_contents(String comment_contents) { this.comment_contents = comment_contents; }
    public String getComment_date() { return comment_date; }
    /** The creation time: the server's create_time, else its comment_date, else the local add_time. */
    public String getCreate_time() {
        // Example: create_time null and comment_date set returns comment_date; all three null
        // returns null. add_time is the only one of the three with a setter, so a comment made
        // locally gets its time through it.
        if (create_time != null) return create_time;
        return comment_date != null ? comment_date : add_time;
    }
    public String getAdd_time() { return add_time; }
    public void setAdd_time(String add_time) { this.add_time = add_time; }
    public String getIp_from() { return ip_from; }
    public void setIp_from(String ip_from) { this.ip_from = ip_from; }
    public String getUptimes() { return uptimes; }
    public void setUptimes(String uptimes) { this.uptimes = uptimes; }
    public String getQuote_id() { return quote_id; }
    public void setQuote_id(String quote_id) { this.quote_id = quote_id; }
    public String getMain_id() { return main_id; }
    public void setMain_id(String main_id) { this.main_id = main_id; }
    public String getReply_uid() { return reply_uid; }
    public void setReply_uid(String reply_uid) { this.reply_uid = reply_uid; }
    public String getReply_uname() { return reply_uname; }
    public void setReply_uname(String reply_uname) { this.reply_uname = reply_uname; }
    /**
     * doc_name and docUrl have no setters: only parsed data fills them.
     */
    public String getDoc_name() { return doc_name; }
    public String getDocUrl() { return docUrl; }
    public String getExt2() { return ext2; }
    public void setExt2(String ext2) { this.ext2 = ext2; }
    public String getFhtId() { return fhtId; }
    public void setFhtId(String fhtId) { this.fhtId = fhtId; }
    public String getPageType() { return pageType; }
    public void setPageType(String pageType) { this.pageType = pageType; }
    /**
     * hot and delete are likewise read-only here.
     */
    public boolean isHot() { return hot; }
    public boolean isDelete() { return delete; }
    public boolean isLike() { return like; }
    /**
     * The like flag has a setter so a list can flip it locally after the user likes the comment.
     */
    public void setLike(boolean like) { this.like = like; }
    public boolean isNeedBgBuling() { return needBgBuling; }
    public void setNeedBgBuling(boolean needBgBuling) { this.needBgBuling = needBgBuling; }
    public boolean isNeedCoverClick() { return needCoverClick; }
    public void setNeedCoverClick(boolean needCoverClick) { this.needCoverClick = needCoverClick; }
    public List<CommentImgBean> getPics() { return pics; }
    public void setPics(List<CommentImgBean> pics) { this.pics = pics; }
    public String getStatisticId() { return statisticId; }
    public void setStatisticId(String statisticId) { this.statisticId = statisticId; }
    /**
     * No setter: adding children does not change this count.
     */
    public int getReply_count() { return reply_count; }
    /**
     * Null until a list sets it.
     */
    public List<CommentNewItemBean> getChildren() { return children; }
    public void setChildren(List<CommentNewItemBean> children) { this.children = children; }

    @Override
    public int getDefaultAdapterType() {
        // The same type for every comment, hot, deleted or not.
        return COMMENT_ADAPTER_TYPE;
    }

    /** The module-list row type of a comment. */
    public static final int COMMENT_ADAPTER_TYPE = 108;
}

/*
 * A list-item model for the divider that ends an article body above its comment area. Callers set
 * its style type and comment flags, and getLineViewType reads them to choose how the line is
 * drawn. getDefaultAdapterType gives the same adapter type for every instance.
 */
package com.tortemex.news2.doc_detail;

import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.module_list.data.BaseItemAttribute;

public class DocDividingLineBean extends BaseItemAttribute {

    /**
     * 样式：无评论时,下划线样式
     */
    public static final int TYPE_COMMENT = 11;
    /**
     * 新闻底部显示评论结束样式
     */
    public static final int TYPE_TOP_COMMENT = 12;
    /**
     * 图集类新闻结束样式
     */
    public static final int TYPE_DOC_COMMENT = 13;
    /**
     * 新闻里面的延伸话题结束样式
     */
    public static final int TYPE_NEW_TOPIC = 14;
    /**
     * 新闻里面视频结束区域
     */
    public static final int TYPE_VIDEO_COMMENT = 15;
    /**
     * 小视频结束区域
     */
    public static final int TYPE_SHORT_VIDEO_COMMENT = 16;
    /**
     * 合辑结束区域
     */
    public static final int TYPE_VIDEO_COLLECTION_COMMENT = 17;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean isCanMoveToComment;
    /**
     * Expected to hold one of the TYPE_ constants above, but the setter accepts any int. Only 13,
     * 15 and 17 change the line view type.
     */
    private int type;
    private boolean hasComment;
    // 标记是否显示顶部的虚线
    private boolean showTopLine;
    private CommentParamBean commentParamBean;
    private boolean canReport = false;

    private boolean isLockComment = false;

    public boolean isCanMoveToComment() {
        return isCanMoveToComment;
    }

    public void setCanMoveToComment(boolean canMoveToComment) {
        isCanMoveToComment = canMoveToComment;
    }

    public int getType() {

        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isHasComment() {
        return hasComment;
    }

    public void setHasComment(boolean hasComment) {
        this.hasComment = hasComment;
    }

    public boolean isShowTopLine() {
        return showTopLine;
    }

    public void setShowTopLine(boolean showTopLine) {
        this.showTopLine = showTopLine;
    }

    public CommentParamBean getCommentParamBean() {
        return commentParamBean;
    }

    public void setCommentParamBean(CommentParamBean commentParamBean) {
        this.commentParamBean = commentParamBean;
    }

    public boolean isCanReport() {
        return canReport;
    }

    public void setCanReport(boolean canReport) {
        this.canReport = canReport;
    }

    public boolean isLockComment() {
        return isLockComment;
    }

    public void setLockComment(boolean lockComment) {
        isLockComment = lockComment;
    }

    /**
     * Types 13, 15 and 17 give "top_has_bold" unless comments are locked and there are none.
     * Example: type 15 with isLockComment true and hasComment false falls back to the base value.
     * The same type with hasComment true returns "top_has_bold". Type 12 always returns the base
     * value.
     */
    @Override
    public String getLineViewType() {
        if (type == TYPE_VIDEO_COMMENT || type == TYPE_DOC_COMMENT || type == TYPE_VIDEO_COLLECTION_COMMENT) {
            if (isLockComment && !hasComment) {
                return super.getLineViewType();
            }
            return "top_has_bold";
        }
        return super.getLineViewType();
    }

    @Override
    public int getDefaultAdapterType() {
        // Every instance returns the constant 111, whatever its type or flags.
        return 111;
    }
}

package com.tortemex.news2.comment.new_comment;

import java.io.Serializable;
import java.util.ArrayList;

/** A page of a document's comments: counts, the comment switches and the newest and hottest lists. */
public class CommentsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int count;
    private int join_count;
    private boolean closeComment;
    private boolean lockComment;
    private Lists comments;

    public int getCount() { return count; }
    public int getJoin_count() { return join_count; }
    public boolean isCloseComment() { return closeComment; }
    public boolean isLockComment() { return lockComment; }

    /** The page's comments, newest first. */
    public ArrayList<CommentNewItemBean> getComments() {
        return comments == null ? null : comments.newest;
    }

    public ArrayList<CommentNewItemBean> getHotComments() {
        return comments == null ? null : comments.hottest;
    }

    public static class Lists implements Serializable {
        private ArrayList<CommentNewItemBean> newest;
        private ArrayList<CommentNewItemBean> hottest;
    }
}

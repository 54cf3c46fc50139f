package com.tortemex.news2.comment.new_comment;

import java.io.Serializable;

/** The "more replies" row under a comment: it names the comment whose replies it opens. */
public class MoreCommentItemBean implements Serializable {
    private String commentId;

    public MoreCommentItemBean(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() { return commentId; }
}

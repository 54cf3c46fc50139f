package com.tortemex.news2.comment;

/**
 * Where a page's list stands in moving to its comments: not moving, moving to the first comment,
 * or moving to the last position.
 */
public enum CommentType {
    COMMENT_INIT,
    COMMENT_MOVE_POSITION,
    COMMENT_MOVE_LAST_POSITION
}

package com.tortemex.news2.comment.new_comment;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

/** A comment with its thread: the root comment, the comment asked for, its replies and its article. */
public class RootCommentsBean implements Serializable {
    private DataBean datas;

    public DataBean getDatas() { return datas; }

    public static class DataBean implements Serializable {
        private CommentNewItemBean root;
        private CommentNewItemBean current;
        private String artical_thumbnail;
        private Extension link;
        private CommentsBean list;

        public CommentNewItemBean getRoot() { return root; }
        public CommentNewItemBean getCurrent() { return current; }
        public String getArtical_thumbnail() { return artical_thumbnail; }
        public Extension getLink() { return link; }
        public CommentsBean getList() { return list; }
    }
}

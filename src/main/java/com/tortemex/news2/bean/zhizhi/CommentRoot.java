package com.tortemex.news2.bean.zhizhi;

/**
 * One entry of a comment recommendation's "root" list ({@link CommentRecommend}); nothing reads
 * its fields.
 */
public class CommentRoot {
}

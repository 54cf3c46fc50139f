package com.tortemex.news2.share;

/** Share helpers; {@link ArticleType} names the kind of content that is shared. */
public class BaseShareUtil {

    public enum ArticleType {
        video, other, sport_live_comment
    }
}

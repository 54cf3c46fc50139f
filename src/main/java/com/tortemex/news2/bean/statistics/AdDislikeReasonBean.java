package com.tortemex.news2.bean.statistics;

import java.io.Serializable;

/**
 * One reason a user may give for not wanting an ad or item (shown in the dislike menu).
 */
public class AdDislikeReasonBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}

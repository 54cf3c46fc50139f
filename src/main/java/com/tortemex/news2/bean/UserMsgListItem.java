package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A pushed user message. A live message that carries content counts as valued.
 */
public class UserMsgListItem implements Serializable {

    private String type;
    private String content;

    public boolean isValuedLiveMessage() {
        return "live".equals(type) && content != null && !content.isEmpty();
    }
}

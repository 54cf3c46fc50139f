/*
 * Holds one chat message's id, writer, text and time. It has no setters or constructor arguments,
 * so its fields are filled from outside the class. getId is the key that
 * UpdatedFragment.Identifiable asks for.
 */
package com.tortemex.news2.sport_live_new.entity;

import com.tortemex.news2.UpdatedFragment;

import java.io.Serializable;

/** One chat message of a sports live page: its id, writer and text. */
public class SportLiveNewForChatItem implements Serializable, UpdatedFragment.Identifiable {

    private String id;
    private String uid;
    private String uname;
    private String content;
    /**
     * Kept as the string it arrived as; nothing here parses it.
     */
    private String time;

    @Override
    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}

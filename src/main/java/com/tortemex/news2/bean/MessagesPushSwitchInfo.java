package com.tortemex.news2.bean;

import com.google.gson.Gson;

/** The user's three push switches (replies, fans, system); its text form is the JSON sent to the server. */
public class MessagesPushSwitchInfo {

    private boolean reply_push_status;
    private boolean fans_push_status;
    private boolean sys_push_status;

    public void setReply_push_status(boolean reply_push_status) {
        this.reply_push_status = reply_push_status;
    }

    public void setFans_push_status(boolean fans_push_status) {
        this.fans_push_status = fans_push_status;
    }

    public void setSys_push_status(boolean sys_push_status) {
        this.sys_push_status = sys_push_status;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

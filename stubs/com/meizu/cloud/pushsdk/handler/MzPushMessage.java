package com.meizu.cloud.pushsdk.handler;

/** Stand-in for the Meizu (Flyme) push SDK, which no registry serves. A notification message. */
public class MzPushMessage {
    private String title;
    private String content;
    private String selfDefineContentString;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    public void setSelfDefineContentString(String selfDefineContentString) {
        this.selfDefineContentString = selfDefineContentString;
    }
}

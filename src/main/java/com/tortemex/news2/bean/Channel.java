package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * One feed channel as the channel list JSON gives it: id, name, type and the api that lists its
 * items. Passed between screens in intents, so Serializable.
 */
public class Channel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String type;
    private String api;
    private String offlineUrl;
    private int flag;
    private int isFrom;
    private String from;
    private String choicename;
    private String choicetype;
    private int isUpdownSupport;
    private int isFocusAlgor;
    private Long lastCacheTimeMillis;
    private boolean showNegativeFeedback = true;

    public Channel() {
    }

    /** A channel known by its id only. */
    public Channel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getOfflineUrl() {
        return offlineUrl;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getIsFrom() {
        return isFrom;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setChoicename(String choicename) {
        this.choicename = choicename;
    }

    public void setChoicetype(String choicetype) {
        this.choicetype = choicetype;
    }

    public void setIsUpdownSupport(int isUpdownSupport) {
        this.isUpdownSupport = isUpdownSupport;
    }

    public void setIsFocusAlgor(int isFocusAlgor) {
        this.isFocusAlgor = isFocusAlgor;
    }

    public void setLastCacheTimeMillis(Long lastCacheTimeMillis) {
        this.lastCacheTimeMillis = lastCacheTimeMillis;
    }

    public boolean isShowNegativeFeedback() {
        return showNegativeFeedback;
    }

    public void setShowNegativeFeedback(boolean showNegativeFeedback) {
        this.showNegativeFeedback = showNegativeFeedback;
    }
}

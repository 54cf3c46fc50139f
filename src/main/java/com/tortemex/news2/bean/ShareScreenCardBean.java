package com.tortemex.news2.bean;

import java.io.Serializable;

/** What a shared account card shows: the account, its counts and honours, and where it links. */
public class ShareScreenCardBean implements Serializable {
    public String shareUrl;
    public String shareTitle;
    public String shareDesc;
    public String documentId;
    public String catename;
    public String logo;
    public String honorImg;
    public String honorNightImg;
    public String followNum;
    public String fansNum;
    public Channel mChannel;
    public boolean isFromUserMain;
    public boolean isWeMedia;
    public String isShowSign;
    public String sign;
    public String ref;
    public String wbContentId;

    public String getId() {
        return documentId;
    }
}

/*
 * Holds an account's public profile as string fields that are read only through getters and have
 * no setters. Several values appear under two names: name and nickname, logo and userimg, desc and
 * introduction, share_url and shareUrl. Only the share URL getter merges its pair.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

/** An account's public profile as its main page shows it: names, avatar, honours, fans, share texts. */
public class WeMediaUserInfoBean implements Serializable {
    private String guid;
    private String followid;
    private String sub_id;
    private String sub_type;
    private String name;
    private String nickname;
    private String logo;
    private String userimg;
    private String desc;
    private String introduction;
    /**
     * A string, so callers must parse the fan count before doing arithmetic with it.
     */
    private String fans_num;
    private String isShowSign;
    private String sign;
    private String authorityTag;
    private String honorName;
    private String honorDesc;
    private String honorImg;
    private String honorNightImg;
    /**
     * Fallback for getShareUrl, used only when shareUrl is null; an empty shareUrl still wins over
     * it.
     */
    private String share_url;
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;
    private String shareLogo;

    public String getGuid() { return guid; }
    public String getFollowid() { return followid; }
    public String getSub_id() { return sub_id; }
    public String getSub_type() { return sub_type; }
    public String getName() { return name; }
    public String getNickname() { return nickname; }
    public String getLogo() { return logo; }
    public String getUserimg() { return userimg; }
    public String getDesc() { return desc; }
    public String getIntroduction() { return introduction; }
    public String getFans_num() { return fans_num; }
    public String getIsShowSign() { return isShowSign; }
    public String getSign() { return sign; }
    public String getAuthorityTag() { return authorityTag; }
    public String getHonorName() { return honorName; }
    public String getHonorDesc() { return honorDesc; }
    public String getHonorImg() { return honorImg; }
    public String getHonorNightImg() { return honorNightImg; }
    public String getShare_url() { return share_url; }
    /**
     * shareUrl wins whenever it is non-null. With shareUrl "a" and share_url "b" the result is
     * "a"; with shareUrl null it is "b"; when both are null it is null.
     */
    public String getShareUrl() { return shareUrl != null ? shareUrl : share_url; }
    public String getShareTitle() { return shareTitle; }
    public String getShareDesc() { return shareDesc; }
    public String getShareLogo() { return shareLogo; }
}

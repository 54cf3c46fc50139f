package com.tortemex.news2.bean.video;

import java.io.Serializable;

/** One ad of a video tag ad; the ad's position id and pid are filled in from the tag ad. */
public class VideoTagLinkInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String adId;
    private String adPositionId;
    private String pid;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}

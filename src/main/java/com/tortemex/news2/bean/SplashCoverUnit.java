/*
 * A serializable description of a splash screen: image, texts, link, attached ad data and HTML
 * package locations. Some fields are kept as raw strings and converted only in their getters:
 * duration from seconds to milliseconds, button from a colour name to a drawable id, and showInfo
 * from a string flag to a boolean. The two constants are durations in milliseconds.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

public class SplashCoverUnit implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * 3000 ms and 5000 ms, the same unit that getDuration returns.
     */
    public static final int COUNT_DOWN_TIME = 3 * 1000;
    public static final int MAX_H5_SHOW_TIME = 5 * 1000;
    private String updateTime;
    private String detailImage;
    private String title;
    private String desc;
    /**
     * Held as text in seconds; getDuration does the conversion.
     */
    private String duration;
    private String shareurl;
    private String button;
    private Extension link;
    private SplashAdAction adAction;
    private String h5zip;
    private String newh5zip;
    private String advert_source;
	private String adPositionId;
    private String showInfo;

    /**
     * "4" gives 4000; a null or non-numeric value gives 0. Int multiplication wraps for values
     * above about 2147483 seconds.
     */
    public int getDuration() {
        try {
            return (Integer.parseInt(duration)) * 1000;
        } catch (Exception e) {
        }
        return 0;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getDetailImage() {
        return detailImage;
    }

    public void setDetailImage(String detailImage) {
        this.detailImage = detailImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    /**
     * Only the exact strings "black" and "white" give a drawable id; any other value, null
     * included, gives 0, meaning no resource.
     */
    public int getButton() {
        if ("black".equals(button)) {
            return R.drawable.splash_link_black;
        }

        if ("white".equals(button)) {
            return R.drawable.splash_link_white;
        }
        return 0;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public Extension getLink() {
        return link;
    }

    public void setLink(Extension link) {
        this.link = link;
    }

    public SplashAdAction getAdAction() {
        return adAction;
    }

    public void setAdAction(SplashAdAction adAction) {
        this.adAction = adAction;
    }

    public String getAdvert_source() {
        return advert_source;
    }

    public void setAdvert_source(String advert_source) {
        this.advert_source = advert_source;
    }

    public String getH5zip() {
        return h5zip;
    }

    public void setH5zip(String h5zip) {
        this.h5zip = h5zip;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

	/**
	 * True only for the exact string "1"; null or any other value gives false.
	 */
	public boolean isShowInfo() {
		if("1".equals(showInfo)){
			return true;
		}
		return false;
	}

	public void setShowInfo(String showInfo) {
		this.showInfo = showInfo;
	}

	public String getNewh5zip() {
		return newh5zip;
	}

	public void setNewh5zip(String newh5zip) {
		this.newh5zip = newh5zip;
	}

    
}

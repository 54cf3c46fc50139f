/*
 * A serializable record of one splash ad's identity, schedule and tracking URL lists. Several
 * getters replace a null field with a default, so callers get an empty id, a "0" time or an empty
 * exposure list instead of null. path and userName have getters only in this class.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SplashAdAction implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private String adId;
    private String userName;
    private String path;
    private String adStartTime;
    private String adEndTime;
    
    /**曝光url列表*/
    private ArrayList<String> pvurl;
    private ArrayList<String> async_click;
    
    

    public String getAdId() {
        return adId == null ? "" : adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }


    /**
     * Defaults to "0"; unlike getAdEndTime, a present value is returned untrimmed.
     */
    public String getAdStartTime() {
        return adStartTime == null ? "0" : adStartTime;
    }

    public void setAdStartTime(String adStartTime) {
        this.adStartTime = adStartTime;
    }

    public String getAdEndTime() {
        return adEndTime == null ? "0" : adEndTime.trim();
    }

    public void setAdEndTime(String adEndTime) {
        this.adEndTime = adEndTime;
    }

    /**
     * When no list is stored a new empty list is returned each time, so anything added to it is
     * not kept on this object.
     */
    public ArrayList<String> getPvurl() {
        return pvurl == null ? new ArrayList<String>() : pvurl;
    }

    public void setPvurl(ArrayList<String> pvurl) {
        this.pvurl = pvurl;
    }

    /**
     * Unlike getPvurl, returns null when nothing was set.
     */
    public ArrayList<String> getAsync_click() {
        return async_click;
    }

    public void setAsync_click(ArrayList<String> async_click) {
        this.async_click = async_click;
    }

    public String getPath() {
        return path;
    }

    public String getUserName() {
        return userName;
    }
    
}

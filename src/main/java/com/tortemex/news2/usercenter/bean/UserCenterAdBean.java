/*
 * Wraps the answer's data object, which holds two AdDataBean lists: customs (promoted services)
 * and slides (activity slides). getData returns null when data is not filled, and either list is
 * null when its own field is not.
 */
package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The Mine tab's server entries: promoted services and activity slides.
 */
public class UserCenterAdBean implements Serializable {

    private UserCenterAdData data;

    public UserCenterAdData getData() { return data; }

    public static class UserCenterAdData implements Serializable {
        private List<AdDataBean> customs;
        private List<AdDataBean> slides;

        public List<AdDataBean> getCustoms() { return customs; }
        public List<AdDataBean> getSlides() { return slides; }
    }
}

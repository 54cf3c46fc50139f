package com.tortemex.news2.bean.module_list;

import java.io.Serializable;

/** Title and web url that a share of a page uses. */
public class ShareInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String title;
    private String weburl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }
}

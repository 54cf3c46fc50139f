package com.tortemex.news2.bean.module_list;

import java.io.Serializable;

/** One footer under a list row (its type picks how it is drawn). */
public class FooterBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String type;

    public String getType() {
        return type;
    }
}

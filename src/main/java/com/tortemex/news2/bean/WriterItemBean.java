package com.tortemex.news2.bean;

import java.io.Serializable;

/** A writer (author) row of a list, reported by its category id. */
public class WriterItemBean implements Serializable {

    private String cateid;

    public String getCateid() {
        return cateid;
    }
}

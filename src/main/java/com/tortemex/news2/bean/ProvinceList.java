package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to a province query for a local channel: the recommended provinces first.
 */
public class ProvinceList<T> implements Serializable {

    private static final long serialVersionUID = 1L;
    private ArrayList<T> recommend = new ArrayList<>();

    public List<T> getRecommend() {
        return recommend;
    }
}

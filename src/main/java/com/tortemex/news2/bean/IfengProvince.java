package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A province (or city) the server recommends for a local channel: its id, its name and the api of
 * its channel.
 */
public class IfengProvince implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String api;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getApi() {
        return api;
    }

    @Override
    public String toString() {
        return id + ":" + name;
    }
}

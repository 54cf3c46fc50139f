package com.tortemex.news2.bean;

import java.io.Serializable;

/** An account or column to follow: its name, id and follow type. */
public class AddSubscribeBean implements Serializable {
    private String name;
    private String id;
    private String type;

    public AddSubscribeBean(String name, String id, String type) {
        this.name = name;
        this.id = id;
        this.type = type;
    }

    public String getName() { return name; }
    public String getId() { return id; }
    public String getType() { return type; }
}

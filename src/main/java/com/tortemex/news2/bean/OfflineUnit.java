package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** A channel's offline package as the server sends it: its documents, newest first. */
public class OfflineUnit implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<DocUnit> newItems;

    public ArrayList<DocUnit> getNewItems() {
        return newItems;
    }
}

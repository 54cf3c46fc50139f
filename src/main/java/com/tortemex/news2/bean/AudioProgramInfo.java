package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * An FM album's description: name, author, cover, details, listen count, state and price.
 */
public class AudioProgramInfo implements Serializable {

    private String programName;
    private String author;
    private String programImg;
    private String programDetails;
    private String listenNumShow;
    /** "1" once the album is complete. */
    private String isEnd;
    /** 7 for an album that is sold. */
    private int programStatus;
    /** Price per episode in cents. */
    private String resourceFinalPrice;
    /** Whether the user bought it; the store answers unpaid. */
    private boolean purchased;

    public String getProgramName() { return programName; }
    public String getAuthor() { return author; }
    public String getProgramImg() { return programImg; }
    public String getProgramDetails() { return programDetails; }
    public String getListenNumShow() { return listenNumShow; }
    public String getIsEnd() { return isEnd; }
    public int getProgramStatus() { return programStatus; }
    public String getResourceFinalPrice() { return resourceFinalPrice; }
    public boolean isPurchased() { return purchased; }
}

/*
 * Holds the video facts of one feed item as plain strings and answers one question from them:
 * whether a preview clip should be shown. Every field is text, counts and lengths included, so
 * callers parse numbers themselves; only filesize and praise can be changed after the object is
 * built, through their setters.
 */
package com.tortemex.news2.channel.entity;

import android.text.TextUtils;

import java.io.Serializable;

/** Video part of a feed item ("phvideo" in the list JSON): length, size, counts and preview. */
public class PhVideoUnit implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Kept as delivered; nothing here checks that length, filesize or the counts hold numbers, or
     * that they are present at all.
     */
    private String length;
    private String filesize;
    private String columnid;
    private String channelName;
    private String path;
    private String playTime;
    private String grade;
    private String praise;
    private String tread;
    private String shareCount;
    private String shareNum;
    private String completePlay;
    private String currentPlay;
    private String previewlength;
    private String showPreview;

    public String getLength() {
        return length;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getColumnid() {
        return columnid;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getPath() {
        return path;
    }

    public String getPlayTime() {
        return playTime;
    }

    public String getGrade() {
        return grade;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getTread() {
        return tread;
    }

    public String getShareCount() {
        return shareCount;
    }

    public String getShareNum() {
        return shareNum;
    }

    public String getCompletePlay() {
        return completePlay;
    }

    public String getCurrentPlay() {
        return currentPlay;
    }

    public String getPreviewlength() {
        return previewlength;
    }

    public String getShowPreview() {
        return showPreview;
    }

    /** "1" asks for a preview clip; a preview also needs its length. */
    public boolean shouldShowPreview() {
        // Both tests must pass: showPreview "1" with previewlength "15" gives true, while
        // previewlength null or "" gives false; showPreview "true" or null also gives false, since
        // only the exact text "1" matches and equals on null does not throw.
        return "1".equals(showPreview) && !TextUtils.isEmpty(previewlength);
    }
}


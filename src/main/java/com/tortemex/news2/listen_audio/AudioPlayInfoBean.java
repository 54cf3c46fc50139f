package com.tortemex.news2.listen_audio;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

/**
 * One piece of audio being played: where it comes from (the document and its statistics id),
 * what it is (title, description, shown duration) and how far it got (position and length in ms).
 */
public class AudioPlayInfoBean implements Serializable {

    public String title;
    public int curPosition;
    public int length;
    private String audioUrl;
    private String desc;
    private String guid;
    private String docId;
    private String duration;
    private String staticId;

    public String getAudioUrl() { return audioUrl; }
    public void setAudioUrl(String audioUrl) { this.audioUrl = audioUrl; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getDocId() { return docId; }
    public void setDocId(String docId) { this.docId = docId; }
    /** The duration as shown, e.g. "03:20". */
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public String getStaticId() { return staticId; }
    public void setStaticId(String staticId) { this.staticId = staticId; }
    public int getCurPosition() { return curPosition; }
    public void setCurPosition(int curPosition) { this.curPosition = curPosition; }
    public int getLength() { return length; }
    public void setLength(int length) { this.length = length; }

    /** The link that opens the document this audio belongs to. */
    public Extension buildLink() {
        Extension link = new Extension();
        link.setType("doc");
        link.setDocumentId(docId);
        link.setUrl(docId);
        link.setStaticId(staticId);
        link.setTitle(title);
        return link;
    }
}

/*
 * Holds the fields of one page-view record as plain strings, each with a getter and a setter, and
 * is Serializable. PageStatistic reads every getter and writes each non-empty value under a key
 * with the same name as the field. The record therefore contains only the fields that were set.
 * Nothing is checked or converted here, so values such as rnum stay exactly the text that was set.
 */
package com.tortemex.news2.bean.statistics;

import java.io.Serializable;

/**
 * The fields of one page-view record: the page id, where the user came from (ref) and the
 * recommendation data of the item that led there. Travels in intents between screens.
 */
public class PageStatisticBean implements Serializable {

    /**
     * Fixed value for Java serialization; a stream written with a different value fails to
     * deserialize into this class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * When this is null or empty, PageStatistic.start() sends nothing, even if every other field
     * is set.
     */
    private String id;
    private String ref;
    private String type;
    private String tag;
    private String showtype;
    private String reftype;
    private String simid;
    private String recomToken;
    private String payload;
    /**
     * Kept as text and written under the key rnum unchanged.
     */
    private String rnum;
    private String src;
    private String atype;
    private String ptype;
    private String sw;
    private String ztag;
    /**
     * The order of fields in the record comes from PageStatistic, which writes h5Json last, after
     * kind and inurl, and not from the order of these declarations.
     */
    private String h5Json;
    private String inurl;
    private String kind;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getShowtype() {
        return showtype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public String getReftype() {
        return reftype;
    }

    public void setReftype(String reftype) {
        this.reftype = reftype;
    }

    public String getSimid() {
        return simid;
    }

    public void setSimid(String simid) {
        this.simid = simid;
    }

    public String getRecomToken() {
        return recomToken;
    }

    public void setRecomToken(String recomToken) {
        this.recomToken = recomToken;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getRnum() {
        return rnum;
    }

    public void setRnum(String rnum) {
        this.rnum = rnum;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getAtype() {
        return atype;
    }

    public void setAtype(String atype) {
        this.atype = atype;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public String getSw() {
        return sw;
    }

    public void setSw(String sw) {
        this.sw = sw;
    }

    public String getZtag() {
        return ztag;
    }

    public void setZtag(String ztag) {
        this.ztag = ztag;
    }

    public String getH5Json() {
        return h5Json;
    }

    public void setH5Json(String h5Json) {
        this.h5Json = h5Json;
    }

    public String getInurl() {
        return inurl;
    }

    public void setInurl(String inurl) {
        this.inurl = inurl;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}

/*
 * Carries one feed channel between screens and caches, and can travel both as Serializable and as
 * Parcelable, each with its own field format. Identity rests on the id alone: equals and hashCode
 * ignore every other field, so sets and list lookups treat copies with different names or apis as
 * the same channel. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * One feed channel as the channel list JSON gives it: id, name, type and the api that lists its
 * items. Passed between screens in intents, so Serializable.
 */
public class Channel implements Serializable, android.os.Parcelable {

    /**
     * Fixed so that Java-serialized channels still read after fields are added; change it only
     * when old serialized data should be rejected.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String type;
    private String api;
    private String offlineUrl;
    private int flag;
    /**
     * isFrom (an int) and from (a String) are separate fields: getIsFrom reads the int, setFrom
     * writes the string.
     */
    private int isFrom;
    private String from;
    private String choicename;
    private String choicetype;
    private int isUpdownSupport;
    private int isFocusAlgor;
    private Long lastCacheTimeMillis;
    /**
     * Starts true for the no-argument and id-only constructors; the Parcel constructor overwrites
     * it with the written flag.
     */
    private boolean showNegativeFeedback = true;


    public Channel() {
    }

    /** One channel whatever the copy: the offline loader matches the server's list with the kept one by it. */
    @Override
    public boolean equals(Object o) {
        // Two channels with null ids are equal, and a subclass instance with the same id equals a
        // Channel, since the test is instanceof rather than getClass.
        return o instanceof Channel && java.util.Objects.equals(id, ((Channel) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and every null-id channel hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    /** A channel known by its id only (a page's statistic channel). */
    public Channel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getOfflineUrl() {
        return offlineUrl;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getIsFrom() {
        return isFrom;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setChoicename(String choicename) {
        this.choicename = choicename;
    }

    public void setChoicetype(String choicetype) {
        this.choicetype = choicetype;
    }

    public void setIsUpdownSupport(int isUpdownSupport) {
        this.isUpdownSupport = isUpdownSupport;
    }

    public void setIsFocusAlgor(int isFocusAlgor) {
        this.isFocusAlgor = isFocusAlgor;
    }

    public void setLastCacheTimeMillis(Long lastCacheTimeMillis) {
        this.lastCacheTimeMillis = lastCacheTimeMillis;
    }

    public boolean isShowNegativeFeedback() {
        return showNegativeFeedback;
    }

    public void setShowNegativeFeedback(boolean showNegativeFeedback) {
        this.showNegativeFeedback = showNegativeFeedback;
    }

    /** Channels travel in bundles both as Serializable and as Parcelable. */
    protected Channel(android.os.Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readString();
        api = in.readString();
        offlineUrl = in.readString();
        flag = in.readInt();
        isFrom = in.readInt();
        from = in.readString();
        choicename = in.readString();
        choicetype = in.readString();
        isUpdownSupport = in.readInt();
        isFocusAlgor = in.readInt();
        // readValue paired with writeValue keeps a null timestamp null, which a primitive
        // readLong/writeLong could not.
        lastCacheTimeMillis = (Long) in.readValue(Long.class.getClassLoader());
        // Stored as 1 or 0; any nonzero int reads as true.
        showNegativeFeedback = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The write order below is the contract with the Parcel constructor: id first,
        // showNegativeFeedback last, each type matching its read.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(api);
        dest.writeString(offlineUrl);
        dest.writeInt(flag);
        dest.writeInt(isFrom);
        dest.writeString(from);
        dest.writeString(choicename);
        dest.writeString(choicetype);
        dest.writeInt(isUpdownSupport);
        dest.writeInt(isFocusAlgor);
        dest.writeValue(lastCacheTimeMillis);
        dest.writeInt(showNegativeFeedback ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(android.os.Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}

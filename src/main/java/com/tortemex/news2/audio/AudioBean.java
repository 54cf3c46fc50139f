/*
 * Models an FM album and its episodes for two kinds of JSON answers. Gson fills each field from
 * its primary key or, through the alternate names, from a second key set (id, title, tracks,
 * staticId), so one class reads both shapes. Episodes are Parcelable so they can go into intents
 * and bundles. Each episode reports whether it can be played or only bought, and hands out its
 * file as an AudioFileItem keyed by the URL.
 */
package com.tortemex.news2.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * An audio programme (an FM album) with the list of its episodes, in play order.
 */
public class AudioBean {

    /**
     * On input Gson accepts either "programId" or "id"; on output it writes only "programId".
     */
    @SerializedName(value = "programId", alternate = {"id"})
    private String programId;
    @SerializedName(value = "programName", alternate = {"title"})
    private String programName;
    /**
     * Null when neither "recommendAudioList" nor "tracks" is present, so callers must check it
     * before iterating.
     */
    @SerializedName(value = "recommendAudioList", alternate = {"tracks"})
    private ArrayList<AudioRsource> recommendAudioList;

    public String getProgramId() { return programId; }
    public void setProgramId(String programId) { this.programId = programId; }
    public String getProgramName() { return programName; }
    public void setProgramName(String programName) { this.programName = programName; }
    public ArrayList<AudioRsource> getRecommendAudioList() { return recommendAudioList; }
    public void setRecommendAudioList(ArrayList<AudioRsource> list) { this.recommendAudioList = list; }

    /** One episode: its ids, title, duration in seconds, file and whether it must be bought. */
    public static class AudioRsource implements Parcelable {
        private String id;
        @SerializedName(value = "resourceId", alternate = {"staticId"})
        private String resourceId;
        @SerializedName(value = "resourceTitle", alternate = {"title"})
        private String resourceTitle;
        private String duration;
        private String audioUrl;
        /** Free unless the server says otherwise. */
        private boolean free = true;
        /** Whether the user bought it; the store answers unpaid, so false unless set. */
        private boolean purchased;

        public AudioRsource() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; a new field must go at the
         * same place in both, or every later value shifts.
         */
        protected AudioRsource(Parcel in) {
            id = in.readString();
            resourceId = in.readString();
            resourceTitle = in.readString();
            duration = in.readString();
            audioUrl = in.readString();
            // Booleans travel as single bytes, and any nonzero byte reads as true; the parcel's
            // value replaces the field defaults.
            free = in.readByte() != 0;
            purchased = in.readByte() != 0;
        }

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        /**
         * Falls back to id when resourceId is absent, e.g. an answer with only "id":"42" gives
         * "42"; it returns null only when both are null.
         */
        public String getResourceId() { return resourceId != null ? resourceId : id; }
        public String getResourceTitle() { return resourceTitle; }
        public void setResourceTitle(String resourceTitle) { this.resourceTitle = resourceTitle; }
        public String getDuration() { return duration; }
        public void setDuration(String duration) { this.duration = duration; }
        public void setAudioUrl(String audioUrl) { this.audioUrl = audioUrl; }
        public void setFree(boolean free) { this.free = free; }
        public void setPurchased(boolean purchased) { this.purchased = purchased; }

        /** A paid episode not bought yet: it can only be bought, not played. */
        public boolean couldBePurchased() {
            // True only in the paid-and-not-bought case: free=false with purchased=false gives
            // true, and if either is true it gives false.
            return !free && !purchased;
        }

        public AudioFileItem getAudioFileResource() {
            // A null URL yields null rather than an item; otherwise each call builds a new
            // AudioFileItem.
            return audioUrl == null ? null : new AudioFileItem(audioUrl);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(resourceId);
            dest.writeString(resourceTitle);
            dest.writeString(duration);
            dest.writeString(audioUrl);
            dest.writeByte((byte) (free ? 1 : 0));
            dest.writeByte((byte) (purchased ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AudioRsource> CREATOR = new Creator<AudioRsource>() {
            @Override
            public AudioRsource createFromParcel(Parcel in) {
                return new AudioRsource(in);
            }

            @Override
            public AudioRsource[] newArray(int size) {
                return new AudioRsource[size];
            }
        };
    }

    /** An episode's audio file: its URL, which is also its key among the downloads. */
    public static class AudioFileItem {
        private final String filePath;

        public AudioFileItem(String filePath) {
            this.filePath = filePath;
        }

        public String getFilePath() { return filePath; }
    }
}

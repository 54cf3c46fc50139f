package com.tortemex.news2.advertise.video.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data of a video ad unit. For an ad: its id, video url, length, click-through url and the
 * tracking urls of its start, middle and end. For the ad config: the ad interface and the unit
 * ids (ADUNITID).
 */
public class VideoAdData implements Serializable {
    private String aid;
    private String url;
    private String length;
    private String click;
    private EventLog eventlog;
    private String interFace;
    private AdUnitIds ADUNITID;

    public String getAid() {
        return aid;
    }

    public String getUrl() {
        return url;
    }

    public String getLength() {
        return length;
    }

    public String getClick() {
        return click;
    }

    public EventLog getEventlog() {
        return eventlog;
    }

    public String getInterFace() {
        return interFace;
    }

    public AdUnitIds getADUNITID() {
        return ADUNITID;
    }

    /** Tracking urls sent when the ad starts, reaches its middle and ends. */
    public static class EventLog implements Serializable {
        private ArrayList<String> start;
        private ArrayList<String> middle;
        private ArrayList<String> end;

        public ArrayList<String> getStart() {
            return start;
        }

        public ArrayList<String> getMiddle() {
            return middle;
        }

        public ArrayList<String> getEnd() {
            return end;
        }
    }

    /** The configured ad unit ids; head holds the pre-roll ones. */
    public static class AdUnitIds implements Serializable {
        private VideoAdHeadId head;

        public VideoAdHeadId getHead() {
            return head;
        }
    }
}

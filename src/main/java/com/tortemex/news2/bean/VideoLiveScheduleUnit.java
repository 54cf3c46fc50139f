/*
 * Holds a channel's program schedule as a list of ScheduleBean entries, with indexed accessors
 * that fetch one entry and delegate to its getters. ScheduleBean is a non-static inner class, so
 * serializing an entry also writes the enclosing schedule object.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.LiveTimeFormat;

public class VideoLiveScheduleUnit implements Serializable {

    private static final long serialVersionUID = -2041016929663505466L;

    private ArrayList<ScheduleBean> schedule;

    private String channelName;

    private String channelId;

    public ArrayList<ScheduleBean> getSchedule() {
        return schedule;
    }

    public class ScheduleBean implements Serializable {

        private static final long serialVersionUID = 5279692562719104060L;
        private String programTitle;
        private String startTime;
        private String endTime;
        private String status;
        private String timestamp;

        public String getProgramTitle() {
            return programTitle;
        }

        public String getStartTime() {
            // Null or empty text gives null; otherwise the raw text goes through
            // LiveTimeFormat.toClockTime.
            if (!TextUtils.isEmpty(startTime)) {
                return LiveTimeFormat.toClockTime(startTime);
            }
            return null;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStatus() {
            return status;
        }

        public long getTimeStamp() {
            if (!TextUtils.isEmpty(timestamp)) {
                // Long.decode reads decimal and also 0x, # and leading-0 octal forms, so "010"
                // gives 8; non-numeric text throws an uncaught NumberFormatException.
                return Long.decode(timestamp);
            }
            return 0;
        }

    }

    public String getProgramTitle(int num) {
        // Only a null list or null entry is guarded; an index outside the list throws
        // IndexOutOfBoundsException. The fallback is "" here but null in the two methods below.
        if (schedule != null && schedule.get(num) != null) {
            return schedule.get(num).getProgramTitle();
        }
        return "";
    }

    public String getStartTime(int num) {
        if (schedule != null && schedule.get(num) != null) {
            return schedule.get(num).getStartTime();
        }
        return null;
    }

    public String getStatus(int num) {
        if (schedule != null && schedule.get(num) != null) {
            return schedule.get(num).getStatus();
        }
        return null;
    }
}

package com.tortemex.news2.advertise.video.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of the pre-roll ad column list: status "sucess", hasAd "yes" and the column and subject
 * ids whose videos get pre-roll ads.
 */
public class PreAdBean implements Serializable {
    private String status;
    private String hasAd;
    private PreAdData data;

    public String getStatus() {
        return status;
    }

    public String getHasAd() {
        return hasAd;
    }

    public PreAdData getData() {
        return data;
    }

    public static class PreAdData implements Serializable {
        private ArrayList<String> column;
        private ArrayList<String> subject;

        public ArrayList<String> getColumn() {
            return column;
        }

        public ArrayList<String> getSubject() {
            return subject;
        }

        @Override
        public String toString() {
            return "PreAdData{column=" + column + ", subject=" + subject + "}";
        }
    }
}

/*
 * Builds a click-exposure record for a BS page and hands it to the app's statistic manager.
 * Callers chain the Builder's add methods and then call start(), which creates a fixed snapshot
 * and sends it. Nothing is sent unless both the document id and the channel statistic are
 * non-empty.
 */
package com.tortemex.news2.bean.statistics;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import java.net.URLEncoder;

import unnamed.UrlHelper;

/**
 * BS大V点击bean
 *
 */
public class BsClickExposure {

    private String docID;

    private String position;

    private String channelStatistic;

    private String bsId;

    public static Builder newBsClickExposure() {
        return new Builder();
    }

    private BsClickExposure(Builder builder) {
        docID = builder.docID;
        bsId = builder.bsId;
        position = builder.position;
        channelStatistic = builder.channelStatistic;
    }

    /**
     * 启动埋点
     */
    private void startExposure() {
        // Only these two fields guard the send. bsId and position may still be empty or null, and
        // a null one appears as the text null inside the sw value.
        if (!TextUtils.isEmpty(docID) && !TextUtils.isEmpty(channelStatistic)) {
            IfengNewsApp.getInstance().getStatisticManager().sendExposure(docID, channelStatistic, getExposure());
        }
    }

    private String getExposure() {
        String baseUrl = UrlHelper.getBaseUrl();
        StringBuilder sb = new StringBuilder();
        // The result is baseUrl#action#type=bspage$id=<docID>$sw=<encoded>. The sw part joins
        // bsId, position and channel with colons and encodes them with the platform default
        // charset, so b1, 3 and c give sw=b1%3A3%3Ac.
        sb.append(baseUrl).append("#action#")
                .append("type=").append("bspage").append("$")
                .append("id=").append(docID).append("$")
                .append("sw=").append(URLEncoder.encode(bsId + ":" + position + ":" + channelStatistic));
        return sb.toString();
    }

    public static class Builder {

        private String docID;

        private String position;

        private String channelStatistic;

        private String bsId;

        public Builder() {
        }

        /**
         * Copies an existing record so that its fields can be changed and the record sent again.
         */
        public Builder(BsClickExposure exposure) {
            this.docID = exposure.docID;
            this.bsId = exposure.bsId;
            this.position = exposure.position;
            this.channelStatistic = exposure.channelStatistic;
        }

        public Builder addDocID(String docID) {
            this.docID = docID;
            return this;
        }

        public Builder addPosition(String position) {
            this.position = position;
            return this;
        }

        public Builder addChannelStatistic(String channelStatistic) {
            this.channelStatistic = channelStatistic;
            return this;
        }

        public Builder addBsId(String bsId) {
            this.bsId = bsId;
            return this;
        }

        public BsClickExposure builder() {
            return new BsClickExposure(this);
        }

        /**
         * Each call builds a new record and sends it, so calling start twice sends twice.
         */
        public void start() {
            builder().startExposure();
        }
    }
}

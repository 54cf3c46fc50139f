package com.tortemex.news2.bean.statistics;

/**
 * One ad click record: the ad that was clicked, its position, show type and channel.
 */
public class AdClickExposure {

    private AdClickExposure() {
    }

    public static Builder newAdClickExposure() {
        return new Builder();
    }

    public static class Builder {

        private final StatRecord fields = new StatRecord();

        private Builder add(String key, String value) {
            fields.put(key, value);
            return this;
        }

        public Builder addDocID(String docId) {
            return add("id", docId);
        }

        public Builder addPosition(String position) {
            return add("position", position);
        }

        public Builder addShowType(String showType) {
            return add("showtype", showType);
        }

        public Builder addChannelStatistic(String ch) {
            return add("ch", ch);
        }

        /** Sends the record; a click without an ad id is not reported. */
        public void start() {
            if (fields.get("id") == null) {
                return;
            }
            StatRecord.send("adclick", fields.toString());
        }
    }
}

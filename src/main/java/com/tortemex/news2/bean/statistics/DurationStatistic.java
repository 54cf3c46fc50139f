package com.tortemex.news2.bean.statistics;

/** A reading-time record: what was read (type and id), for how many seconds, with the recommendation tokens. */
public class DurationStatistic {

    private final StatRecord record;

    private DurationStatistic(StatRecord record) {
        this.record = record;
    }

    public static Builder newPageStatistic() {
        return new Builder();
    }

    /** Sends the record ("duration"); one without an id is not reported. */
    public void runStatistics() {
        if (record.get("id") != null) {
            StatRecord.send("duration", record.toString());
        }
    }

    public static class Builder {
        private final StatRecord record = new StatRecord();

        public Builder addTypeStr(String type) {
            record.put("type", type);
            return this;
        }

        public Builder addID(String id) {
            record.put("id", id);
            return this;
        }

        public Builder addSec(String seconds) {
            record.put("sec", seconds);
            return this;
        }

        public Builder addRecomToken(String token) {
            record.put("recomToken", token);
            return this;
        }

        public Builder addSimId(String simId) {
            record.put("simid", simId);
            return this;
        }

        public DurationStatistic builder() {
            return new DurationStatistic(record);
        }

        public void start() {
            builder().runStatistics();
        }
    }
}

/*
 * Builds one user-action statistic record from chained setters and hands it to the statistics
 * sender under the kind "action". Each Builder setter stores a key and value in a StatRecord,
 * which keeps the order of the calls and drops null or empty values. builder() freezes those pairs
 * into one "key=value$key=value" string held by an immutable ActionStatistic. runStatistics(), or
 * Builder.start() in one step, sends that string.
 */
package com.tortemex.news2.bean.statistics;

/**
 * One user-action record (a click, a follow, a setting change ...). Built with {@link Builder},
 * sent with {@link #runStatistics()}.
 */
public class ActionStatistic {

    /**
     * Already-formatted text taken from StatRecord.toString() at build time, so later Builder
     * calls do not change a record that was built earlier.
     */
    private final String record;

    private ActionStatistic(String record) {
        this.record = record;
    }

    public static Builder newActionStatistic() {
        return new Builder();
    }

    /** The record as it is sent: "type=...$id=...". */
    public String getActionStatistic() {
        return record;
    }

    public void runStatistics() {
        StatRecord.send("action", record);
    }

    public static class Builder {

        private final StatRecord fields = new StatRecord();

        /**
         * A key added twice keeps its first place in the record but takes the later value. A null
         * or empty value is skipped and leaves any earlier value for that key in place.
         */
        private Builder add(String key, String value) {
            fields.put(key, value);
            return this;
        }

        public Builder addType(String type) {
            return add("type", type);
        }

        public Builder addType(Enum<?> type) {
            // A null enum adds nothing; otherwise the enum's toString(), which is the constant
            // name unless overridden, becomes the type.
            return add("type", type != null ? type.toString() : null);
        }

        public Builder addId(String id) {
            return add("id", id);
        }

        public Builder addSrc(String src) {
            return add("src", src);
        }

        public Builder addPty(String pty) {
            return add("pty", pty);
        }

        public Builder addTag(String tag) {
            return add("tag", tag);
        }

        public Builder addRef(String ref) {
            return add("ref", ref);
        }

        public Builder addCh(String ch) {
            return add("ch", ch);
        }

        public Builder addChs(String chs) {
            return add("chs", chs);
        }

        public Builder addPsnum(String psnum) {
            return add("psnum", psnum);
        }

        public Builder addReason(String reason) {
            return add("reason", reason);
        }

        public Builder addRecomToken(String recomToken) {
            return add("recomToken", recomToken);
        }

        public Builder addSimId(String simid) {
            return add("simid", simid);
        }

        public Builder addSw(String sw) {
            return add("sw", sw);
        }

        public Builder addYn(String yn) {
            return add("yn", yn);
        }

        /**
         * Example: addType("click").addId("42").builder() gives "type=click$id=42". The same
         * builder can keep adding fields and build again.
         */
        public ActionStatistic builder() {
            return new ActionStatistic(fields.toString());
        }

        /** Builds the record and sends it. */
        public void start() {
            builder().runStatistics();
        }
    }
}

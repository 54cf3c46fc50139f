package com.tortemex.news2.bean.statistics;

/**
 * One play record of a video or an audio (what was played, how long, whether it played through).
 * Built with {@link Builder}, which sends it with {@link Builder#start()}.
 */
public class VStatistic {

    private final String record;

    private VStatistic(String record) {
        this.record = record;
    }

    public static Builder newVStatistic() {
        return new Builder();
    }

    public void runStatistics() {
        StatRecord.send("v", record);
    }

    public static class Builder {

        private final StatRecord fields = new StatRecord();

        private Builder add(String key, String value) {
            fields.put(key, value);
            return this;
        }

        public Builder addVid(String vid) { return add("vid", vid); }
        /** Played duration. */
        public Builder addPdur(String pdur) { return add("pdur", pdur); }
        /** The media's whole duration. */
        public Builder addVdur(String vdur) { return add("vdur", vdur); }
        /** "yes" when it played, "no" when it failed. */
        public Builder addYn(String yn) { return add("yn", yn); }
        public Builder addRef(String ref) { return add("ref", ref); }
        public Builder addPgid(String pgid) { return add("pgid", pgid); }
        public Builder addVtype(String vtype) { return add("vtype", vtype); }
        public Builder addAType(String atype) { return add("atype", atype); }
        public Builder addPtype(String ptype) { return add("ptype", ptype); }
        public Builder addType(String type) { return add("type", type); }
        public Builder addTag(String tag) { return add("tag", tag); }
        public Builder addSrc(String src) { return add("src", src); }
        public Builder addSimid(String simid) { return add("simid", simid); }
        public Builder addRtoken(String rtoken) { return add("rtoken", rtoken); }
        public Builder addShowType(String showType) { return add("showtype", showType); }
        public Builder addReftype(String reftype) { return add("reftype", reftype); }

        public void start() {
            new VStatistic(fields.toString()).runStatistics();
        }
    }
}

/*
 * Builds one exposure record for a shown feed item and sends it under the kind "exposure". The
 * Builder setters store pairs in a StatRecord that keeps call order and drops null or empty
 * values. build() renders those pairs as text, and start() checks the required fields before
 * sending. needPosition is the one piece of state that is not a record field: it decides which
 * records start() drops but never appears in the text.
 */
package com.tortemex.news2.bean.statistics;

/**
 * One exposure record: a feed item that was shown, with its position and channel.
 */
public class NormalExposure {

    private NormalExposure() {
    }

    public static Builder newNormalExposure() {
        return new Builder();
    }

    public static class Builder {

        private final StatRecord fields = new StatRecord();
        /**
         * False by default, so the position is optional unless the caller asks for it.
         */
        private boolean needPosition;

        /**
         * A repeated key keeps its first place with the newer value; an empty value never
         * overwrites an earlier one.
         */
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

        public Builder addChannelStatistic(String ch) {
            return add("ch", ch);
        }

        public Builder addEditorType(String reftype) {
            return add("reftype", reftype);
        }

        public Builder addRecomToken(String recomToken) {
            return add("recomToken", recomToken);
        }

        public Builder addSimid(String simid) {
            return add("simid", simid);
        }

        public Builder addBsId(String bsid) {
            return add("bsid", bsid);
        }

        public Builder addXtoken(String xtoken) {
            return add("xtoken", xtoken);
        }

        public Builder addSrc(String src) {
            return add("src", src);
        }

        public Builder addShowtype(String showtype) {
            return add("showtype", showtype);
        }

        public Builder addPayload(String payload) {
            return add("payload", payload);
        }

        public Builder addPagetype(String pagetype) {
            return add("pagetype", pagetype);
        }

        public Builder needPosition(boolean needPosition) {
            this.needPosition = needPosition;
            return this;
        }

        /** The record as it is sent: "id=...$position=...$ch=...". */
        public String build() {
            // Renders the current fields each time it is called and sends nothing.
            return fields.toString();
        }

        /**
         * Sends the record. An item without an id is not reported, nor one that needs its position
         * (needPosition(true)) and has none.
         */
        public void start() {
            // Example: addDocID("7").needPosition(true) with no addPosition is dropped, while
            // adding addPosition("3") sends "id=7$position=3". An empty id counts as missing,
            // because put never stored it.
            if (fields.get("id") == null || (needPosition && fields.get("position") == null)) {
                return;
            }
            StatRecord.send("exposure", build());
        }
    }
}

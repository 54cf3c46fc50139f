package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * One document of a channel's offline package: its meta (id, type, link) and its body (title,
 * source, picture, text). Kept in the offline cache, so Serializable.
 */
public class DocUnit implements Serializable {

    private static final long serialVersionUID = 1L;

    private Meta meta;
    private Body body;

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    /** The document id of the meta, or null without a meta. */
    public String getDocumentIdfromMeta() {
        return meta == null ? null : meta.documentId;
    }

    public static class Meta implements Serializable {
        private static final long serialVersionUID = 1L;
        private String documentId;
        private String type;

        public String getDocumentId() {
            return documentId;
        }

        public void setDocumentId(String documentId) {
            this.documentId = documentId;
        }

        public String getType() {
            return type;
        }
    }

    public static class Body implements Serializable {
        private static final long serialVersionUID = 1L;
        private String documentId;
        private String title;
        private String source;
        private String thumbnail;
        private String editTime;
        private String text;

        public String getDocumentId() {
            return documentId;
        }

        public String getTitle() {
            return title;
        }

        public String getSource() {
            return source;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getEditTime() {
            return editTime;
        }

        public String getText() {
            return text;
        }
    }
}

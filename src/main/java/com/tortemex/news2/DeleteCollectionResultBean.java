package com.tortemex.news2;

import java.io.Serializable;

/**
 * Result of removing a collected (favourite) item: the item's doc id and whether it was removed.
 */
public class DeleteCollectionResultBean implements Serializable {
    private final String docId;
    private final boolean deleted;

    public DeleteCollectionResultBean(String docId, boolean deleted) {
        this.docId = docId;
        this.deleted = deleted;
    }

    public String getDocId() {
        return docId;
    }

    public boolean isDeleted() {
        return deleted;
    }
}

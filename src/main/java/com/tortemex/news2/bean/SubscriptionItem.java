/*
 * Keeps one followed entry's id and follow state. The short constructor fills in defaults through
 * the full one, and subscribe and updateTime are the only fields that can change after
 * construction.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

/** One followed account, column or topic as the app keeps it: its prefixed id and follow state. */
public class SubscriptionItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String columnId;
    private boolean ps;
    private boolean subscribe;
    /**
     * The short constructor sets it in milliseconds since the epoch.
     */
    private long updateTime;
    private String type;

    public SubscriptionItem(String columnId) {
        // Defaults for a new follow: not ps, subscribed, stamped with the current time and no
        // type.
        this(columnId, false, true, System.currentTimeMillis(), null);
    }

    public SubscriptionItem(String columnId, boolean ps, boolean subscribe, long updateTime, String type) {
        this.columnId = columnId;
        this.ps = ps;
        this.subscribe = subscribe;
        this.updateTime = updateTime;
        this.type = type;
    }

    public String getColumnId() { return columnId; }
    public boolean isPs() { return ps; }
    public boolean isSubscribe() { return subscribe; }
    public void setSubscribe(boolean subscribe) { this.subscribe = subscribe; }
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    public String getType() { return type; }
}

/*
 * Carries the mutable state of one offline load run between whoever drives it and its Listener. It
 * has only fields and accessors, and no method calls another, so callers must keep the counters
 * and the channel list consistent. The one derived value is the initial remaining count, taken
 * from the channel list at construction.
 */
package com.jaltavia.loader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of one offline download run: the channels to load (C), the items loaded per channel (I),
 * where they came from, how many channels remain, and whether the run was cancelled.
 */
public class OffLineLoadContext<C, I> {

    public enum LoadType {
        CACHE, HTTP
    }

    /** Told of the run's progress by the offline loader. */
    public interface Listener {
        void onLoadStart(OffLineLoadContext<?, ?> context);

        void onChannelLoaded(OffLineLoadContext<?, ?> context);

        void onLoadComplete(OffLineLoadContext<?, ?> context);

        void onLoadFailed(OffLineLoadContext<?, ?> context);
    }

    private final Listener listener;
    private final boolean cacheOnly;
    /**
     * Volatile so that a cancel written on one thread is seen by another thread reading
     * isCanceled, without locking.
     */
    private volatile boolean canceled;
    private LoadType loadType = LoadType.CACHE;
    private List<C> channels;
    private Map<C, List<I>> result;
    private int remainingCount;
    private int itemCount;
    private C currentChannel;
    private C nextChannel;

    public OffLineLoadContext(List<C> channels, boolean cacheOnly, Listener listener) {
        this.channels = channels;
        this.cacheOnly = cacheOnly;
        this.listener = listener;
        // A null list counts as zero remaining channels; a list of 3 channels starts the count at
        // 3.
        this.remainingCount = channels == null ? 0 : channels.size();
    }

    public Listener getListener() {
        return listener;
    }

    public boolean isCacheOnly() {
        return cacheOnly;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void setLoadType(LoadType loadType) {
        this.loadType = loadType;
    }

    public LoadType getLoadType() {
        return loadType;
    }

    public List<C> getChannels() {
        return channels;
    }

    /**
     * Leaves remainingCount as it was, so a caller that swaps the list must also reset the count
     * through setRemainingCount.
     */
    public void setChannels(List<C> channels) {
        this.channels = channels;
    }

    public Map<C, List<I>> getResult() {
        return result;
    }

    public void setResult(Map<C, List<I>> result) {
        this.result = result;
    }

    /**
     * Replaces any earlier result with an empty HashMap, so results are keyed by the channels'
     * equals and hashCode.
     */
    public void initResult() {
        result = new HashMap<>();
    }

    public int getRemainingCount() {
        return remainingCount;
    }

    public void setRemainingCount(int remainingCount) {
        this.remainingCount = remainingCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setCurrentChannel(C current, C next) {
        this.currentChannel = current;
        this.nextChannel = next;
    }
}

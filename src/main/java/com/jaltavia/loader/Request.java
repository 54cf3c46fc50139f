package com.jaltavia.loader;

import java.util.concurrent.atomic.AtomicLong;

import unnamed.BaseRequest;

/**
 * A job for the request queue ({@code unnamed.SdkManager}): higher priorities run first, equal
 * priorities in the order they were queued.
 */
public abstract class Request<Result> implements Runnable, Comparable<Request<?>> {

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    /**
     * Told how a request ended. loadComplete runs once the answer arrived and was parsed, loadFail
     * when the server could not be reached, answered an error status or sent what does not parse.
     */
    public interface Callback<Result> {
        void loadComplete(BaseRequest<?, ?, Result> request);

        void loadFail(BaseRequest<?, ?, Result> request);
    }

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private Priority priority = Priority.NORMAL;
    private final long sequence = SEQUENCE.getAndIncrement();

    public Priority getPriority() {
        return priority;
    }

    protected void applyPriority(Priority priority) {
        this.priority = priority == null ? Priority.NORMAL : priority;
    }

    @Override
    public int compareTo(Request<?> other) {
        int byPriority = other.priority.ordinal() - priority.ordinal();
        return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
    }
}

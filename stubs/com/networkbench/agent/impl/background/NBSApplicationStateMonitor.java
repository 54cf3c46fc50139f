package com.networkbench.agent.impl.background;

/** Stand-in for the NetworkBench (Tingyun) APM agent, which no registry serves. Foreground/background tracking: every call does nothing. */
public final class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    private NBSApplicationStateMonitor() {
    }

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String className) {
    }

    public void activityStopped(String className) {
    }
}

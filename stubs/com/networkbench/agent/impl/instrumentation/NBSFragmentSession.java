package com.networkbench.agent.impl.instrumentation;

import android.view.ViewGroup;

/** Stand-in for the NetworkBench (Tingyun) APM agent, which no registry serves. Fragment lifecycle tracing: every call does nothing. */
public final class NBSFragmentSession {
    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    private NBSFragmentSession() {
    }

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike the Tingyun agent, which measures these fragment lifecycle steps for its reports,
     * every body here is empty and records nothing.
     */
    public void fragmentSessionStarted(String className, String fragmentName) {
    }

    public void fragmentSessionPause(String className, boolean visible) {
    }

    public static void fragmentOnCreateEnd(String className) {
    }

    public static void fragmentOnCreateViewBegin(String className, String fragmentName, ViewGroup container) {
    }

    public static void fragmentOnCreateViewEnd(String className, String fragmentName) {
    }

    public static void fragmentSessionResumeBegin(String className, String fragmentName) {
    }

    public static void fragmentSessionResumeEnd(String className, String fragmentName) {
    }

    public static void fragmentStartEnd(String className, String fragmentName) {
    }

    public static void setUserVisibleHint(boolean visible, String className) {
    }
}

package com.networkbench.agent.impl.instrumentation;

/** Stand-in for the NetworkBench (Tingyun) APM agent, which no registry serves. Method tracing: every call does nothing. */
public final class NBSTraceEngine {
    private NBSTraceEngine() {
    }

    public static void startTracing(String name) {
    }

    public static void startTracingInFragment(String name) {
    }
}

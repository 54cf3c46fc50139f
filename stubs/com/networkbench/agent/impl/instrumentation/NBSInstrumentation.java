package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

/** Stand-in for the NetworkBench (Tingyun) APM agent, which no registry serves. The connection wrapper returns the connection it is given. */
public final class NBSInstrumentation {
    private NBSInstrumentation() {
    }

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}

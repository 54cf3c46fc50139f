package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the NetworkBench (Tingyun) APM agent, which no registry serves. The marker annotation; it means nothing here. */
@Retention(RetentionPolicy.CLASS)
public @interface NBSInstrumented {
}

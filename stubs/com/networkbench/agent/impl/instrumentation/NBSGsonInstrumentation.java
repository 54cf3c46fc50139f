package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** Stand-in for the NetworkBench (Tingyun) APM agent, which no registry serves. The Gson wrappers call Gson and return its result. */
public final class NBSGsonInstrumentation {
    private NBSGsonInstrumentation() {
    }

    public static <T> T fromJson(Gson gson, String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(Gson gson, String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static String toJson(Gson gson, Object src) {
        return gson.toJson(src);
    }
}

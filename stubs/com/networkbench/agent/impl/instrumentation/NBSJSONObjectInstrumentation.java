package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the NetworkBench (Tingyun) APM agent, which no registry serves. The JSONObject wrappers do the wrapped work. */
public final class NBSJSONObjectInstrumentation {
    private NBSJSONObjectInstrumentation() {
    }

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String toString(JSONObject object) {
        return object.toString();
    }
}

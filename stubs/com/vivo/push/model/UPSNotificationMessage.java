package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the vivo push SDK, which no registry serves. A clicked notification: the fields its push carried. */
public class UPSNotificationMessage {
    private Map<String, String> params = new HashMap<>();

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}

package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The device a login or binding is made from: its id, system and app version.
 */
public class UserDeviceInfo implements Serializable {

    private final String deviceId;
    private final String os;
    private final String version;

    public UserDeviceInfo(String deviceId, String os, String version) {
        this.deviceId = deviceId;
        this.os = os;
        this.version = version;
    }

    public String getDeviceId() { return deviceId; }
    public String getOs() { return os; }
    public String getVersion() { return version; }
}

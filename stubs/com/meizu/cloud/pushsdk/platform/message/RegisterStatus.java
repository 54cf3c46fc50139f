package com.meizu.cloud.pushsdk.platform.message;

/** Stand-in for the Meizu (Flyme) push SDK, which no registry serves. A status that carries the push id. */
public class RegisterStatus extends BasicPushStatus {
    private String pushId;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}

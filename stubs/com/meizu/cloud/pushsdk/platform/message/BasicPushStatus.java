package com.meizu.cloud.pushsdk.platform.message;

/** Stand-in for the Meizu (Flyme) push SDK, which no registry serves. The result code and message shared by every status. */
public class BasicPushStatus {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
    }
}

package com.tortemex.news2.util.logreport;

/** The errors the app reports itself (crashes and its own checks), by code and name. */
public enum CustomError {
    CRASH("1001", "crash"),
    CUSTOM("1002", "custom"),
    /** A video host resolved to an address that failed. */
    VIDEO_IP_ERROR("1003", "video_ip_error");

    private final String errorCode;
    private final String errorName;

    CustomError(String errorCode, String errorName) {
        this.errorCode = errorCode;
        this.errorName = errorName;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorName() {
        return errorName;
    }
}

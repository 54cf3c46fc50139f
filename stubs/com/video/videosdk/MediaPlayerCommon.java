package com.video.videosdk;

/** Stand-in for the vendor video SDK (com.video.videosdk), which no registry serves. The player's enums. */
public final class MediaPlayerCommon {
    private MediaPlayerCommon() {
    }

    public enum MediaPlayerLogFlag {
        MEDIA_PLAYER_LOG_FLAG_UNKNOWN,
        MEDIA_PLAYER_LOG_FLAG_NO_LOG
    }

    public enum MediaPlayerStatus {
        MEDIA_PLAYER_STATUS_IDLE,
        MEDIA_PLAYER_STATUS_PREPARED,
        MEDIA_PLAYER_STATUS_START,
        MEDIA_PLAYER_STATUS_PAUSE,
        MEDIA_PLAYER_STATUS_STOP
    }

    public enum MediaPlayerType {
        MEDIA_PLAYER_TYPE_IFENG,
        MEDIA_PLAYER_TYPE_ANDROID
    }
}

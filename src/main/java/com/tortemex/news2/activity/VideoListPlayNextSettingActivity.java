package com.tortemex.news2.activity;

/** Play next screen: the plain form, showing its label. */
public class VideoListPlayNextSettingActivity extends PlainScreenActivity {

    /** On which networks a video list plays its next video by itself (setting "video_list_play_next_status"). */
    public enum VideoListPlayNextStatus {
        WIFI_AND_4G, ONLY_WIFI, NEVER
    }
}

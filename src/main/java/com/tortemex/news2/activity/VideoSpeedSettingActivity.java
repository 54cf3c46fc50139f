package com.tortemex.news2.activity;

/** Play speed screen: the plain form, showing its label. */
public class VideoSpeedSettingActivity extends PlainScreenActivity {
}

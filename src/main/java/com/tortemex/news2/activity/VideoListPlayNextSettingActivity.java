package com.tortemex.news2.activity;

/** Play next screen: the plain form, showing its label. */
public class VideoListPlayNextSettingActivity extends PlainScreenActivity {
}

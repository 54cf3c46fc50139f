package com.tortemex.news2.activity;

/** Video settings screen: the plain form, showing its label. */
public class VideoSettingActivity extends PlainScreenActivity {
}

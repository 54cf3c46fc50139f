package com.tortemex.news2.activity;

/** Push and sound screen: the plain form, showing its label. */
public class SettingPushAndSoundActivity extends PlainScreenActivity {
}

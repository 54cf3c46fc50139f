package com.tortemex.news2.activity;

/** Lock screen screen: the plain form, showing its label. */
public class LockScreenSettingActivity extends PlainScreenActivity {
}

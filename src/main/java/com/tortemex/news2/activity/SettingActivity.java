package com.tortemex.news2.activity;

/** Settings screen: the plain form, showing its label. */
public class SettingActivity extends PlainScreenActivity {
}

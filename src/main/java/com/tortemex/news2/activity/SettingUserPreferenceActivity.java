package com.tortemex.news2.activity;

/** Preferences screen: the plain form, showing its label. */
public class SettingUserPreferenceActivity extends PlainScreenActivity {
}

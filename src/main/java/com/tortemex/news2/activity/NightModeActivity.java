package com.tortemex.news2.activity;

/** Night mode screen: the plain form, showing its label. */
public class NightModeActivity extends PlainScreenActivity {
}

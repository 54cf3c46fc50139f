package com.tortemex.news2.activity;

/** Offline reading screen: the plain form, showing its label. */
public class OfflineCachingActivity extends PlainScreenActivity {
}

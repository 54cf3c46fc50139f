package com.tortemex.news2.activity;

/** Offline channels screen: the plain form, showing its label. */
public class OfflineCacheChannelActivity extends PlainScreenActivity {
}

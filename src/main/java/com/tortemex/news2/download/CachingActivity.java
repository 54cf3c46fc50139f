package com.tortemex.news2.download;

import com.tortemex.news2.activity.PlainScreenActivity;

/** Downloading screen: the plain form, showing its label. */
public class CachingActivity extends PlainScreenActivity {
}

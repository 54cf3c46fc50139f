package com.tortemex.news2.activity;

/** My downloads screen: the plain form, showing its label. */
public class CacheAVActivity extends PlainScreenActivity {
}

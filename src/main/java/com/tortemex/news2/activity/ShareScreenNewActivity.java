package com.tortemex.news2.activity;

/** Share screen: the plain form, showing its label. */
public class ShareScreenNewActivity extends PlainScreenActivity {
}

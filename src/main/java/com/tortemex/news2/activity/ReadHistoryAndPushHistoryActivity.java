package com.tortemex.news2.activity;

/** History screen: the plain form, showing its label. */
public class ReadHistoryAndPushHistoryActivity extends PlainScreenActivity {
}

package com.tortemex.news2.activity;

/** Paid channel screen: the plain form, showing its label. */
public class PayChannelActivity extends PlainScreenActivity {
}

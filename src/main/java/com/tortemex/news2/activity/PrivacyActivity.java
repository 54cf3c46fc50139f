package com.tortemex.news2.activity;

/** Privacy screen: the plain form, showing its label. */
public class PrivacyActivity extends PlainScreenActivity {
}

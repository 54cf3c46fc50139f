package com.tortemex.news2.activity;

/** Choose province screen: the plain form, showing its label. */
public class ProvinceSwitchActivity extends PlainScreenActivity {
}

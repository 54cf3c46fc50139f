package com.tortemex.news2.activity;

/** Account binding screen: the plain form, showing its label. */
public class AccountBindActivity extends PlainScreenActivity {
}

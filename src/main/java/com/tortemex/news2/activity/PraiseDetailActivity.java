package com.tortemex.news2.activity;

/** Likes screen: the plain form, showing its label. */
public class PraiseDetailActivity extends PlainScreenActivity {
}

package com.tortemex.news2.activity;

/** Font size screen: the plain form, showing its label. */
public class FontSizeActivity extends PlainScreenActivity {
}

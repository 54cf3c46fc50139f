package com.tortemex.news2.activity;

/** Favourites screen: the plain form, showing its label. */
public class CollectionActivity extends PlainScreenActivity {
}

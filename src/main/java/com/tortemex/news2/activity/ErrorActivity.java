package com.tortemex.news2.activity;

import android.content.Intent;

/** The fallback for a link type that no screen handles: names the type it was given. */
public class ErrorActivity extends PlainScreenActivity {

    @Override
    protected void show(Intent intent) {
        String type = intent.getStringExtra("extra.com.ifeng.news2.article_type");
        bodyView.setText(getString(com.tortemex.news2.R.string.plain_screen_unknown_link, type != null ? type : ""));
    }
}

package com.tortemex.news2.activity;

import android.content.Intent;

/** Video ad screen: shows the page of the "extra.com.ifeng.web_url" extra in a WebView with "extra.com.ifeng.news2.video.title". */
public class VideoWebAdActivity extends PlainScreenActivity {

    @Override
    protected void show(Intent intent) {
        super.show(intent);
        showWeb(intent.getStringExtra("extra.com.ifeng.web_url"));
    }

    @Override
    protected String[] shownExtras() {
        return new String[] {"extra.com.ifeng.news2.video.title"};
    }
}

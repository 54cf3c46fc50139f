package com.tortemex.news2.activity;

import android.content.Intent;

/** Feedback screen: shows the page of the "URL" extra in a WebView with "title". */
public class FeedbackActivity extends PlainScreenActivity {

    @Override
    protected void show(Intent intent) {
        super.show(intent);
        showWeb(intent.getStringExtra("URL"));
    }

    @Override
    protected String[] shownExtras() {
        return new String[] {"title"};
    }
}

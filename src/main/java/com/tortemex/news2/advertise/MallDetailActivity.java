package com.tortemex.news2.advertise;

import android.content.Intent;

import com.tortemex.news2.activity.PlainScreenActivity;

/** Mall screen: shows the page of the "URL" extra in a WebView. */
public class MallDetailActivity extends PlainScreenActivity {

    @Override
    protected void show(Intent intent) {
        super.show(intent);
        showWeb(intent.getStringExtra("URL"));
    }
}

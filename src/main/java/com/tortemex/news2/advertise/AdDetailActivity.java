package com.tortemex.news2.advertise;

import android.content.Intent;

import com.tortemex.news2.activity.PlainScreenActivity;

/** Web page screen: shows the page of the "URL" extra in a WebView with "title", "extra.com.ifeng.news2.list_item_title". */
public class AdDetailActivity extends PlainScreenActivity {

    @Override
    protected void show(Intent intent) {
        super.show(intent);
        showWeb(intent.getStringExtra("URL"));
    }

    @Override
    protected String[] shownExtras() {
        return new String[] {"title", "extra.com.ifeng.news2.list_item_title"};
    }
}

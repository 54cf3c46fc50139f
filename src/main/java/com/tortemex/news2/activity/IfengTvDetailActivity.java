package com.tortemex.news2.activity;

import android.view.View;

/** TV programme list page for the "extra.com.ifeng.news2.url" extra; remembers the item in play. */
public class IfengTvDetailActivity extends PlainScreenActivity {

    private View preClickView;

    @Override
    protected String[] shownExtras() {
        return new String[] {"extra.com.ifeng.news2.url"};
    }

    /** The id of the item on show, as the link named it. */
    public String getCurrentDocumentId() {
        return getIntent().getStringExtra("extra.com.ifeng.news.id");
    }

    public void setPreClickView(View view) {
        preClickView = view;
    }
}

package com.tortemex.news2.activity;

/** Hot spots screen: shows "extra.com.ifeng.news.title", "extra.com.ifeng.news.id" of the opening link. */
public class HotFocusActivity extends PlainScreenActivity {

    @Override
    protected String[] shownExtras() {
        return new String[] {"extra.com.ifeng.news.title", "extra.com.ifeng.news.id"};
    }
}

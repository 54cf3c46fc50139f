package com.tortemex.news2.activity;

/** Columns screen: shows "extra.com.ifeng.news2.url" of the opening link. */
public class ColumSubscriptionsListActivity extends PlainScreenActivity {

    @Override
    protected String[] shownExtras() {
        return new String[] {"extra.com.ifeng.news2.url"};
    }
}

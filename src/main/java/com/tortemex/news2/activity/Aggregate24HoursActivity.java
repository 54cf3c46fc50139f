package com.tortemex.news2.activity;

/** 24-hour news screen: shows "extra.com.ifeng.news2.url" of the opening link. */
public class Aggregate24HoursActivity extends PlainScreenActivity {

    @Override
    protected String[] shownExtras() {
        return new String[] {"extra.com.ifeng.news2.url"};
    }
}

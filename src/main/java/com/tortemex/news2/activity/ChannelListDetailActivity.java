package com.tortemex.news2.activity;

/** Channel list screen: shows "extra.com.ifeng.news.title", "extra.com.ifeng.news.id", "extra.com.ifeng.news2.url" of the opening link. */
public class ChannelListDetailActivity extends PlainScreenActivity {

    @Override
    protected String[] shownExtras() {
        return new String[] {"extra.com.ifeng.news.title", "extra.com.ifeng.news.id", "extra.com.ifeng.news2.url"};
    }
}

package com.tortemex.news2.activity;

/** Find channel screen: shows "query" of the opening link. */
public class SearchChannelActivity extends PlainScreenActivity {

    @Override
    protected String[] shownExtras() {
        return new String[] {"query"};
    }
}

package com.tortemex.news2.activity;

/** My subscriptions screen: shows "weMedia" of the opening link. */
public class MyRecSubscriptionActivity extends PlainScreenActivity {

    @Override
    protected String[] shownExtras() {
        return new String[] {"weMedia"};
    }
}

package com.tortemex.news2.activity;

/** Add subscriptions screen: the plain form, showing its label. */
public class AddSubscriptionActivity extends PlainScreenActivity {
}

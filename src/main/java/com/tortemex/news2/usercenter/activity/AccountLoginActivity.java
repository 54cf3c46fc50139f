package com.tortemex.news2.usercenter.activity;

import com.tortemex.news2.activity.PlainScreenActivity;

/** Sign in screen: the plain form, showing its label. */
public class AccountLoginActivity extends PlainScreenActivity {
}

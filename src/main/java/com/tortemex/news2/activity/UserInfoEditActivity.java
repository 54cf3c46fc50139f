package com.tortemex.news2.activity;

/** Edit profile screen: the plain form, showing its label. */
public class UserInfoEditActivity extends PlainScreenActivity {
}

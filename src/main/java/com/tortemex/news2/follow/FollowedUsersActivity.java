package com.tortemex.news2.follow;

import com.tortemex.news2.activity.PlainScreenActivity;

/** Followed screen: the plain form, showing its label. */
public class FollowedUsersActivity extends PlainScreenActivity {
}

package com.tortemex.news2.usercenter.activity;

/** Sign in screen (link type "login", the Mine tab's login button): the SMS-code login of the login dialog. */
public class AccountLoginActivity extends LoginDialogActivity {
}

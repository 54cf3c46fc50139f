/*
 * Opens the phone binding dialog screen with the calling page type and login details as intent
 * extras. shownExtras names only "page_type" for the plain screen to show.
 */
package com.tortemex.news2.usercenter.activity;

import android.app.Activity;
import android.content.Intent;

import com.tortemex.news2.activity.PlainScreenActivity;
import com.tortemex.news2.bean.UserDeviceInfo;
import com.tortemex.news2.usercenter.UserLogin;

/** Phone binding dialog screen: the plain form, showing its label and the page it was opened from. */
public class BindDialogActivity extends PlainScreenActivity {

    public static void start(Activity activity, UserDeviceInfo info, String pageType, boolean thirdParty,
            UserLogin.LoginType type, String credential) {
        // With no activity nothing is started.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, BindDialogActivity.class);
        intent.putExtra("page_type", pageType);
        intent.putExtra("third_party", thirdParty);
        intent.putExtra("login_type", type);
        // Stored under "credential", where BindActivity uses "token".
        intent.putExtra("credential", credential);
        activity.startActivity(intent);
    }

    @Override
    protected String[] shownExtras() {
        return new String[] {"page_type"};
    }
}

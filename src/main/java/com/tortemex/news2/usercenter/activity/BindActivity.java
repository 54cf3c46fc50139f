/*
 * Opens the phone binding screen with its login details as intent extras. shownExtras names which
 * of those extras the plain screen shows: only "state".
 */
package com.tortemex.news2.usercenter.activity;

import android.app.Activity;
import android.content.Intent;

import com.tortemex.news2.activity.PlainScreenActivity;
import com.tortemex.news2.bean.UserDeviceInfo;
import com.tortemex.news2.usercenter.UserLogin;

/** Phone binding screen: the plain form, showing its label and the binding state of the link. */
public class BindActivity extends PlainScreenActivity {

    /**
     * The short form: not a third-party login, with no login type and no token.
     */
    public static void start(Activity activity, UserDeviceInfo info) {
        start(activity, info, false, null, null);
    }

    public static void start(Activity activity, UserDeviceInfo info, boolean thirdParty, UserLogin.LoginType type, String token) {
        // With no activity nothing is started.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, BindActivity.class);
        // Every start from here sets the state to "binding".
        intent.putExtra("state", "binding");
        intent.putExtra("third_party", thirdParty);
        intent.putExtra("login_type", type);
        intent.putExtra("token", token);
        activity.startActivity(intent);
    }

    @Override
    protected String[] shownExtras() {
        return new String[] {"state"};
    }
}

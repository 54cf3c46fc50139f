package com.jaltavia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jaltavia.app.BaseBroadcastReceiver;

/** Closes its screen when the app asks all screens to close ({@link #ACTION}, sent within the app). */
public class CloseBroadCastReceiver extends BaseBroadcastReceiver {

    public static final String ACTION = "com.tortemex.news2.action.CLOSE_ALL";

    private final Activity activity;

    public CloseBroadCastReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public IntentFilter getIntentFilter() {
        return new IntentFilter(ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}

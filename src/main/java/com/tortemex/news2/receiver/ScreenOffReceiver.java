package com.tortemex.news2.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jaltavia.app.BaseBroadcastReceiver;

import unnamed.LockScreenHelper;

/**
 * The screen went off: the lock-screen news becomes due if the user turned it on.
 */
public class ScreenOffReceiver extends BaseBroadcastReceiver {

    @Override
    public IntentFilter getIntentFilter() {
        return new IntentFilter(Intent.ACTION_SCREEN_OFF);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LockScreenHelper.with(context).onScreenOff();
    }
}

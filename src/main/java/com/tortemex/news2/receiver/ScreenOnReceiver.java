package com.tortemex.news2.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jaltavia.app.BaseBroadcastReceiver;

import unnamed.LockScreenHelper;
import unnamed.LogUtil;

/**
 * The screen came on: a due lock-screen news showing is taken (and logged); no lock-screen page is
 * part of this app.
 */
public class ScreenOnReceiver extends BaseBroadcastReceiver {

    @Override
    public IntentFilter getIntentFilter() {
        return new IntentFilter(Intent.ACTION_SCREEN_ON);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (LockScreenHelper.with(context).onScreenOn()) {
            LogUtil.d("lockScreen", "lock-screen news due");
        }
    }
}

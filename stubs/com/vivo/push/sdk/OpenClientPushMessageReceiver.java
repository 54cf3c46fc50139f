package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

/** Stand-in for the vivo push SDK, which no registry serves. The base receiver; with no push service it is never sent a registration id, and broadcasts are ignored. */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract void onReceiveRegId(Context context, String regId);

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage msg);
}

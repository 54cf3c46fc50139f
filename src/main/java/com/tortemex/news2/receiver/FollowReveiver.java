/*
 * On every broadcast it receives, calls the listener's onFollowNumChanged if one is set; the
 * intent is never read, so the receiver's registration filter alone decides which events count.
 */
package com.tortemex.news2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears that the user's follow count changed and tells its listener.
 */
public class FollowReveiver extends BroadcastReceiver {

    public interface OnFollowNumChangeListener {
        void onFollowNumChanged();
    }

    private OnFollowNumChangeListener listener;

    public void setListener(OnFollowNumChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onFollowNumChanged();
        }
    }
}

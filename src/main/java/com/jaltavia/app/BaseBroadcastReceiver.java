package com.jaltavia.app;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * A receiver that names its own filter, so that a screen can register it with {@code addReceiver}.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    public abstract IntentFilter getIntentFilter();
}

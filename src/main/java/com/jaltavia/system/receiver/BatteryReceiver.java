/*
 * Turns battery-changed broadcasts into percentage and status callbacks for the listeners
 * registered through addListener.
 */
package com.jaltavia.system.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jaltavia.app.BaseBroadcastReceiver;

import java.util.LinkedList;

import unnamed.BatteryListener;

/**
 * 功能: 电池广播,用于电量通知
 */
public class BatteryReceiver extends BaseBroadcastReceiver {
	private LinkedList<BatteryListener> listeners = new LinkedList<BatteryListener>();
	public void addListener(BatteryListener listener) {
		listeners.add(listener);
	}

	@Override
	public IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int rawlevel = intent.getExtras().getInt("level");
		int scale = intent.getExtras().getInt("scale");
		int status = intent.getExtras().getInt("status");
		// Scales the raw reading to a percentage with integer division, e.g. level 45 of scale 50
		// gives 90.
		int level = rawlevel * 100 / scale;
		// Listeners are called in registration order, and each gets the level before the status.
		for (BatteryListener listener : listeners) {
			listener.onLevelChanged(level);
			listener.onStatusChanged(status);
		}
	}
}

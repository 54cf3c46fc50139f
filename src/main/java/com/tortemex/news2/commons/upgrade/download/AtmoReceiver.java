/*
 * A DownloadReceiver that handles only broadcasts whose upgrade-type extra names
 * UpgradeType.Atmosphere. When the download is done it reports the result to callback, unregisters
 * itself and drops the callback; start and progress events are ignored.
 */
package com.tortemex.news2.commons.upgrade.download;

import android.content.Context;
import android.content.Intent;

import com.tortemex.news2.commons.upgrade.UpgradeType;
import com.jaltavia.service.DownloadReceiver;

import unnamed.UpgradeCallback;

public class AtmoReceiver extends DownloadReceiver {

	UpgradeCallback callback;

	@Override
	public void onDownloadDone(boolean success, Context context) {
		if (null != callback) {
			callback.onComplete(success, context);
		}
		// It must have been registered on the application context; unregisterReceiver throws
		// IllegalArgumentException if it was not registered.
		context.getApplicationContext().unregisterReceiver(this);
		callback = null;
	}

	@Override
	public void onDownload(String apkName, String url, Context context) {
	}

	@Override
	public void onProgress(int process, Context context) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (UpgradeType.Atmosphere.name().equals(intent.getStringExtra("extra.com.ifeng.commans.upgrade.upgrade_type")))
			super.onReceive(context, intent);
	}

}

/*
 * A DownloadService that forwards download start and progress events, together with this service
 * and its intent, to one static UpgradeListener shared by all instances and set under lock.
 * Progress still goes on to the superclass, whose return value is passed back. onDestroy clears
 * the listener.
 */
package com.tortemex.news2.commons.upgrade;

import android.content.Intent;

import com.jaltavia.service.DownloadService;

public class UpgradeService extends DownloadService {

	public interface UpgradeListener {
		public void onDownloadStart(UpgradeService service, Intent target);

		public void onDownloadProgress(UpgradeService service, Intent target, long totalBytes, long downloadedBytes,
				int process);
	};

	private static Object lock = new Object();

	private static UpgradeListener listener;

	public static void setListener(UpgradeListener l) {
		synchronized (lock) {
			listener = l;
		}
	}

	@Override
	public void onDownloadStart() {
		if (null != listener) {
			synchronized (lock) {
				listener.onDownloadStart(this, intent);
			}
		}
	}

	@Override
	public boolean onDownloadProgress(long total, long downloaded, int process) {
		if (null != listener) {
			synchronized (lock) {
				listener.onDownloadProgress(this, intent, total, downloaded, process);
			}
		}
		// The superclass result is returned unchanged whether or not a listener is set.
		return super.onDownloadProgress(total, downloaded, process);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		listener = null;
	}

}

/*
 * Turns three service broadcasts (download request, progress update and completion) into calls to
 * empty hook methods that subclasses override. getIntentFilter supplies the matching actions for
 * registration, and onReceive picks the hook by action and reads its extras.
 */
package com.jaltavia.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jaltavia.app.BaseBroadcastReceiver;

/**
 * 功能: 接收服务层发出的下载、进度与结果广播
 */
public class DownloadReceiver extends BaseBroadcastReceiver{

	/**
	 * Holds the most recent broadcast; each onReceive call overwrites it before the action is
	 * read.
	 */
	private Intent intent;

	protected void onProgress(int progress, Context context){}
	protected void onDownload(String url, String targetPath, Context context){}
	protected void onDownloadDone(boolean succ, Context context){}

	
	@Override
	public IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.com.qad.service.download");
		filter.addAction("action.com.qad.service.publish_progress");
		filter.addAction("action.com.qad.service.download_done");
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent inten) {
		this.intent = inten;
		String action = intent.getAction();
		if("action.com.qad.service.publish_progress".equals(action)) {
			// Progress arrives as -1 when the extra is absent.
			int progress = intent.getIntExtra("extra.com.qad.service.download_progress", -1);
			onProgress(progress, context);
		} else if ("action.com.qad.service.download".equals(action)){
			String url = intent.getStringExtra("extra.com.qad.service.download_url");
			String targetPath = intent.getStringExtra("extra.com.qad.service.target_path");
			// Either string is null if the sender left out that extra.
			onDownload(url, targetPath, context);
		} else if("action.com.qad.service.download_done".equals(action)) {
			// A missing result extra counts as failure.
			boolean succ = intent.getBooleanExtra("extra.com.qad.service.download_result", false);
			onDownloadDone(succ, context);
		}
	}
}

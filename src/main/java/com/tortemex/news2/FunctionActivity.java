/*
 * Records how the activity was launched and lets subclasses save a remote image into the album
 * directory. saveImage checks that storage is available and the URL is non-null, then starts a
 * SaveImageTask. The task downloads the image through Glide on a background thread, copies it into
 * StoragePaths.ALBUM_DIR under a name hashed from the URL, and asks the media scanner to index the
 * new file. Back on the UI thread it shows a toast or message and reports to the
 * ImageSaveCallback.
 */
package com.tortemex.news2;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.bumptech.glide.Glide;
import com.tortemex.news2.activity.AppBaseActivity;

import java.io.File;

import org.apache.commons.io.FileUtils;

import unnamed.DebugLog;
import unnamed.HashUtil;
import unnamed.MediaScanHelper;
import unnamed.PermissionHelper;
import unnamed.SdCardHelper;
import unnamed.StoragePaths;
import unnamed.ToastUtil;

public class FunctionActivity extends AppBaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Record how the activity was launched
		if("action.com.ifeng.news2.push".equals(getIntent().getAction())){
			launchType = 2;
			intentConsumed = false;
		}else if(Intent.ACTION_VIEW.equals(getIntent().getAction())){
			launchType = 4;
			intentConsumed = false;
		}else if("action.com.ifeng.news2.widget".equals(getIntent().getAction())) {
			launchType = 5;
			intentConsumed = false;	
		}

	}

	/**
	 * Hook for subclasses.
	 */
	protected void onPageReady() {
	}

	/**
	 * Hook for subclasses.
	 */
	protected void onVisibilityChanged(boolean isVisible) {
		
	}

	public boolean hasPermission() {
		return PermissionHelper.hasPermission();
	}

	/**
	 * 异步下载图片
	 */
	class SaveImageTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * imageUrl is what the callback receives, while the URL actually downloaded is the first
		 * argument passed to execute; saveImage passes the same string for both.
		 */
		private ImageSaveCallback callback;
		private String imageUrl;

		protected SaveImageTask(ImageSaveCallback callback, String imageurl) {
			this.callback = callback;
			this.imageUrl = imageurl;
		}

		/**
		 * Only the first URL is used, and any extra arguments are ignored.
		 */
		protected Boolean saveImage(String... urls) {
			return downloadImage(urls[0]);
		}

		/**
		 * This runs on the UI thread through onPostExecute, so showing UI and calling the callback
		 * are allowed here.
		 */
		protected void showSaveResult(Boolean success) {
			if (!success) {
				showMessage(getResources().getString(R.string.save_fail));
				callback.onSaveFail(imageUrl);
				super.onPostExecute(success);
			} else {
				ToastUtil.getInstance(FunctionActivity.this).showToast(R.drawable.toast_slice_wrong, R.string.save_success, R.string.have_saved_in_album);
				callback.onSaveSuccess(imageUrl);
				super.onPostExecute(success);
			}
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			return saveImage(urls);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showSaveResult(result);
		}

		/**
		 * The name is a hash of the whole URL plus the text from the last dot of its last path segment, so ".../a.jpg"
		 * always maps to the same hash + ".jpg".
		 */
		private String buildFileName(String url){
			String fileName = null;
			String path = Uri.parse(url).getPath();
			// Uri.getPath returns null for some URIs, such as opaque ones, so an empty path is
			// used, which gives no extension.
			if (path == null) {
				path = "";
			}
			int dot = path.lastIndexOf('.');
			// A dot counts only if it falls in the last path segment: "/pics/a.jpg" gives ".jpg",
			// while in "/a.b/photo" the dot (6) comes before the last slash (4 < 8 fails), so the
			// extension is empty.
			String ext = dot > path.lastIndexOf('/') ? path.substring(dot) : "";
			if (!TextUtils.isEmpty(ext)) {
				fileName = HashUtil.hash(url) + ext;
			} else {
				fileName = HashUtil.hash(url);
			}
			
			return fileName;
		}
		

		private boolean downloadImage(String url) {
			boolean ret = false;

			// An invalid URL fails at once without starting a download.
			if (!URLUtil.isValidUrl(url)) {
				return ret;
			}

			try {
				// Integer.MIN_VALUE for width and height is Glide's original-size value. get()
				// blocks, which is acceptable only because this runs in doInBackground.
				File f = Glide.with(FunctionActivity.this).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
				if (f != null && f.isFile()) {
					String name = buildFileName(url);
					File newFile = new File(StoragePaths.ALBUM_DIR, name);
					// An existing file with the same hashed name is neither overwritten nor
					// rescanned, but the save still counts as a success.
					if (!newFile.exists()) {
						FileUtils.copyFile(f, newFile);
						new MediaScanHelper(FunctionActivity.this).scanFile(newFile.getAbsolutePath(), null);
					}
					ret = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return ret;
		}
	}

	public interface ImageSaveCallback {
		void onSaveSuccess(String imageUrl);

		void onSaveFail(String imageUrl);
	}

	protected void saveImage(final String imageurl, ImageSaveCallback callback) {
		if (DebugLog.enabled) {
			DebugLog.log(this, "downLoadImage:(" + imageurl);
		}
		// Unavailable storage or a null URL shows a message only; the callback is not called in
		// either case.
		if (SdCardHelper.getInstance(appContext).isAvailable()) {
			if(imageurl != null){
				new SaveImageTask(callback, imageurl).execute(imageurl);
			} else {
				showMessage(getResources().getString(R.string.save_fail));
			}
		} else {
			showMessage(getResources().getString(R.string.have_no_sd));
		}
	}
	
}

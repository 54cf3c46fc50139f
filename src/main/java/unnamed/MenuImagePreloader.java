/*
 * Warms a shared icon cache for the bottom navigation bar from a list of nav entries. Each entry
 * gives two icon URLs, and each URL is first tried synchronously against the local file cache. On
 * a miss, a high-priority Glide request starts in the background. Both paths store the resulting
 * Drawable in AppConfig.navIconCache keyed by the URL, so a reader gets a hit either at once or
 * after a successful download.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.BottomNavBean;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class MenuImagePreloader {

	/**
	 * A null or empty list does nothing, and null entries are skipped. The method returns before
	 * any server load finishes, because that path only starts the request.
	 */
	public static void preloadNavIcons(List<BottomNavBean> bottomNav) {
		if (EmptyUtils.isEmpty(bottomNav)) {
			return;
		}

		for (BottomNavBean navigation : bottomNav) {
			if (navigation == null) {
				continue;
			}

			preloadNavIcon (navigation.getNavBeforeIcon());
			preloadNavIcon (navigation.getNavClickIcon());
		}
	}

	private static void preloadNavIcon(String iconUrl) {

		// A cache hit is stored at once. A miss, including an invalid or filtered URL, falls
		// through to the server path, which repeats the same URL checks and does nothing for such
		// URLs.
		Drawable drawable = loadCachedIcon(iconUrl);
		if (drawable != null) {
			AppConfig.navIconCache.put(iconUrl, drawable);
			LogUtil.info("PreloadManager", "preloadMenuImage, sync load from cache success, url = " + iconUrl);
		} else {
			loadIconFromServer(iconUrl);
			LogUtil.info("PreloadManager", "preloadMenuImage, star async load from server, url = " + iconUrl);
		}
	}

	/**
	 * Returns null rather than throwing in each failure case: an invalid or filtered URL, no
	 * cached file path, a file that cannot be decoded, or any exception while reading.
	 */
	private static Drawable loadCachedIcon(String iconUrl) {
		if (!URLUtil.isValidUrl(iconUrl) || UrlFilter.isFiltered(iconUrl)) {
			return null;
		}

		try {
			String iconFilePath = FileCache.getCachedPath(iconUrl);
			if (TextUtils.isEmpty(iconFilePath)) {
				return null;
			}

			Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(iconFilePath);
			if( bitmap == null) {
				return null;
			}
			final IfengNewsApp app = IfengNewsApp.getInstance();
			// Wrapping the bitmap with the application resources gives the drawable the device
			// density.
			return new BitmapDrawable(app.getResources(), bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void loadIconFromServer(final String iconUrl) {
		if (!URLUtil.isValidUrl(iconUrl) || UrlFilter.isFiltered(iconUrl)) {
			return;
		}

		Glide.with(IfengNewsApp.getInstance())
				.load(iconUrl)
				.priority(Priority.HIGH)
				.listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> imageTarget, boolean b) {
						LogUtil.e("PreloadManager", "preloadMenuImage, async load from server fail, url = " + iconUrl);

						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> imageTarget, DataSource dataSource, boolean b) {
						// Runs only on success, so a failed download is logged and leaves no entry
						// for this URL. Returning false lets Glide continue its normal delivery to
						// the target.
						AppConfig.navIconCache.put(iconUrl, resource);
						LogUtil.info("PreloadManager", "preloadMenuImage, async load from server success, url = " + iconUrl);

						return false;
					}
				})
				.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

}

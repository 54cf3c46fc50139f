/*
 * Applies the cached main configuration. It stores the configuration in AppConfig, passes it to
 * several helpers, copies video and search settings into AppConfig fields, and starts background
 * image loads for the navigation icons and the header logo. It also offers a static helper that
 * launches a request with empty callbacks against the application's data manager.
 */
package unnamed;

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
import com.tortemex.news2.bean.ConfigurationInfo;
import com.jaltavia.loader.Request;

public class PreloadManager {

	private static PreloadManager instance;

	private final DataRepository dataRepository;

	private PreloadManager( DataRepository dataRepository) {
		this.dataRepository = dataRepository;
	}

	public static PreloadManager getInstance() {
		if (instance == null) {
			instance = new PreloadManager(IfengNewsApp.getInstance().getDataManager());
		}
		return instance;
	}

	public void preload() {
		//预加载main配置
		preloadConfig(ConfigurationCache.read());
	}

	private void applyHeadlineSearchTime(ConfigurationInfo config) {
		if (config == null) {
			return;
		}
		long searchTime = config.getHeadlineSearchTime();
		// A zero or negative value leaves the current AppConfig.headlineSearchTime in place.
		if (searchTime > 0) {
			AppConfig.headlineSearchTime = searchTime;
		}
	}

	private void applyAutoPlayConfig(ConfigurationInfo configurationInfo) {
		if (configurationInfo == null) {
			return;
		}

		// These four settings are copied as they are, with no range or emptiness check.
		AppConfig.autoPlayRepeatCount = configurationInfo.getAutoPlayRepeatCount();
		AppConfig.autoPlayLength = configurationInfo.getAutoPlayLength();
		AppConfig.autoPlaySwitch = configurationInfo.getAutoPlaySwitch();
		AppConfig.autoPlayNetwork = configurationInfo.getAutoPlayNetwork();
	}

	/**
	 * 应用视频播放相关配置
	 */
	public void applyControlConfig(ConfigurationInfo configurationInfo) {
		if (configurationInfo == null) {
			return;
		}

		// Empty strings keep the previous AppConfig values; non-empty ones go through
		// TimeParser.parse.
		if (!TextUtils.isEmpty(configurationInfo.getControlPlaySec())) {
			AppConfig.controlPlaySec = TimeParser.parse(configurationInfo.getControlPlaySec());
		}

		if (!TextUtils.isEmpty(configurationInfo.getControlVoiceSec())) {
			AppConfig.controlVoiceSec = TimeParser.parse(configurationInfo.getControlVoiceSec());
		}
	}

	private void preloadLogo(String url) {
		loadImage(url, "logo");
	}

	private void loadImage(String url, final String type) {
		if (!URLUtil.isValidUrl(url)) {
			return;
		}
		Glide.with(IfengNewsApp.getInstance())
				.load(url)
				.priority(Priority.HIGH)
				.listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> imageTarget, boolean b) {
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> imageTarget, DataSource dataSource, boolean b) {
						// Only the logo type stores the result, so other types load without
						// storing anything here; a failed load leaves AppConfig.headLogo
						// unchanged.
						if (TextUtils.equals("logo", type)) {
							AppConfig.headLogo = resource;
						}
						return false;
					}
				})
				.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

	/**
	 * 创建请求
	 */
	public static <Result> Request buildRequest(BaseRequest<?, ?, Result> task){
		// The task is copied into a new BaseRequest before its flags are set. Both callbacks are
		// empty, so completion and failure are not handled here.
		BaseRequest<?,?,Result> request = new BaseRequest<>(task);
		request.setFlags(257);
		return new RequestLauncher<>(request, new Request.Callback<Result>(){

			@Override
			public void loadComplete(BaseRequest<?, ?, Result> request) {

			}

			@Override
			public void loadFail(BaseRequest<?, ?, Result> request) {

			}
		}).execute(IfengNewsApp.getInstance().getDataManager());
	}

	/**
	 * 预加载主配置
	 */
	private void preloadConfig(ConfigurationInfo configurationInfo) {
		// Without a cached configuration, nothing is applied.
		if (configurationInfo == null) {
			LogUtil.d("PreloadManager","preloadMainConfigInfo loadFail: no cache.");
			return;
		}
		// An exception in any step is logged and skips the steps after it, while
		// AppConfig.configurationInfo is already set.
		try {
			AppConfig.configurationInfo = configurationInfo;
			OneKeyLoginHelper.disable(configurationInfo);
			AppInitUtil.applyConfig(configurationInfo);
			//预加载导航栏菜单icon
			MenuImagePreloader.preloadNavIcons(configurationInfo.getBottomNav());
			preloadLogo(configurationInfo.getHeadLogo());

			applyControlConfig(configurationInfo);
			applyAutoPlayConfig(configurationInfo);
			applyHeadlineSearchTime(configurationInfo);

			LogUtil.d("PreloadManager","preloadMainConfigInfo load Success");
		} catch (Exception e) {
			LogUtil.d("PreloadManager","preloadMainConfigInfo loadFail:" + e.getMessage());
		}

	}

}

/*
 * Wraps a MediaPlayerSDKIfeng in a process-wide singleton. preparePlayer creates an SDK player for
 * a URL, or adopts the preloaded one when preloadUrl matches, and setDisplay attaches a Surface.
 * SDK events arrive on callbackHandler, which forwards them to the listener on top of
 * VideoListenerStack. Each message is checked with isMyMessage, so events from any other player
 * object do not reach the listener; a header event from the preload player only sets preloadReady.
 * The instance also listens for network changes, pausing playback on loss, and keeps a short
 * history of how far recent videos were watched.
 */
package unnamed;

import android.graphics.Point;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.ivideo.IResizeTextureView;
import com.video.videosdk.MediaPlayerCommon;
import com.video.videosdk.MediaPlayerSDKIfeng;

import java.util.ArrayList;

/**
 * 凤凰播放器
 */
public class IfengVideoPlayer implements NetworkChangeListener {

	public static String TAG = "IVideoPlayer";

	private static IfengVideoPlayer instance;
	public static IResizeTextureView textureView;
	public MediaPlayerSDKIfeng mediaPlayer;
	private MediaPlayerSDKIfeng preloadPlayer;
	private String preloadUrl;
	private Surface surface = null;
	private boolean seekPending = false;
	/**
	 * True once a connection is known, either at construction or through onNetworkConnected.
	 * onNetworkLost pauses only while it is true and then clears it, so repeated loss events
	 * without a reconnect act once.
	 */
	private boolean networkChanged = false;
	public int videoWidth = 0;
	public int videoHeight = 0;

	public int currentIndex;
	public int bufferingState;
	public String currentUrl = "";
	public int startIndex = -1;
	/**
	 * historyUrls and historyPercents are parallel lists, where historyPercents[i] is the percent
	 * watched of historyUrls[i]. recordLastVideo keeps them equal in length and at most
	 * maxHistorySize long.
	 */
	private ArrayList<String> historyUrls = new ArrayList<String>();
	private ArrayList<Long> historyPercents = new ArrayList<Long>();
	private final int maxHistorySize = 3;
	/**
	 * Set when the preload player's header arrives. It is consumed when preparePlayer adopts that
	 * player and cleared by onHeadAnalyzed.
	 */
	private boolean preloadReady = false;

	private IfengVideoPlayer() {
		if (NetworkUtil.isNetworkConnected()) {
			networkChanged = true;
		}
	}

	public static IfengVideoPlayer getInstance() {
		if (instance == null) {
			instance = new IfengVideoPlayer();
		}
		return instance;
	}

	/**
	 * Returns null until both dimensions are known, which happens after onHeadAnalyzed reads them
	 * from the player.
	 */
	public Point getVideoSize() {
		if (0 != videoWidth && 0 != videoHeight) {
			return new Point(videoWidth, videoHeight);
		} else {
			return null;
		}
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * 初始化播放器
	 * @param url 播放地址
	 * @param videoParams 防盗链参数
	 * @param logLevel 日志级别
	 */
	private MediaPlayerSDKIfeng createPlayer(String url, VideoParams videoParams, int logLevel) {
		NetworkMonitor.getInstance(IfengNewsApp.getInstance()).register(this);

		// The size is zeroed so that onHeadAnalyzed rereads it from the new player.
		videoHeight = 0;
		videoWidth = 0;
		bufferingState = 0;
		MediaPlayerSDKIfeng sdkIfeng = new MediaPlayerSDKIfeng();
		// Every SDK player reports to the same handler, which tells players apart with
		// isMyMessage.
		sdkIfeng.setCallBackInfo(callbackHandler);

		// 设置P2P播放器日志打印级别
		if (logLevel == 101) {// 不打印日志
			sdkIfeng.init(MediaPlayerCommon.MediaPlayerLogFlag.MEDIA_PLAYER_LOG_FLAG_NO_LOG);
		} else if (logLevel == 102) {
			sdkIfeng.init(MediaPlayerCommon.MediaPlayerLogFlag.MEDIA_PLAYER_LOG_FLAG_UNKNOWN);
		}

		// The auth variant is used only when videoParams is non-null and the URL's ifsign query
		// parameter is exactly "1". For example, "...?ifsign=1" with params goes through
		// VideoUtils.buildAuthParam, while "...?ifsign=0" uses the plain URL.
		if (videoParams != null && "1".equals(Uri.parse(url).getQueryParameter("ifsign"))) {
			if (AppConfig.debugMode) {
				new ToastUtil(IfengNewsApp.getInstance()).show("url = " + url + ", 防盗链参数：" + videoParams.toString());
			}
			sdkIfeng.ifengPlayerSetURLWithVideoAuth(VideoUtils.buildAuthParam(url, videoParams));
		} else {
			sdkIfeng.ifengPlayerSetURL(url);
			if (AppConfig.debugMode) {
				new ToastUtil(IfengNewsApp.getInstance()).show("url = " + url + ", 无防盗链参数");
			}
		}
		return sdkIfeng;
	}

	public void preparePlayer(String url, VideoParams videoParams, int logLevel) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		LogUtil.debug(TAG, "HANDLER_PREPARE start" + System.currentTimeMillis());

		LogUtil.debug(TAG, "initPlayer：" + url);
		// The previous player is released before a new player is created or the preloaded one is
		// adopted.
		if (mediaPlayer != null) {
			mediaPlayer.ifengPlayerRelease();
		}
		if (TextUtils.isEmpty(url)) {
			LogUtil.debug(TAG, "prepare url is null,complete all");
			VideoListenerStack.releaseAll(false);
			return;
		}
		currentUrl = url;

		// Adopting the preload player skips creation. If its header already arrived,
		// onHeadAnalyzed is posted to callbackHandler, so it runs after this method returns, the
		// same way a live header message would.
		if (url.equals(preloadUrl) && preloadPlayer != null) {
			preloadUrl = null;
			mediaPlayer = preloadPlayer;
			preloadPlayer = null;
			if (preloadReady) {
				callbackHandler.post(new Runnable() {

					@Override
					public void run() {
						LogUtil.info(TAG, "pre load analysishead");
						onHeadAnalyzed();
					}
				});
			}
		} else {
			mediaPlayer = createPlayer(url, videoParams, logLevel);
		}

		LogUtil.debug(TAG, "HANDLER_PREPARE end" + System.currentTimeMillis());
	}

	/**
	 * 播放器销毁
	 */
	public void release() {
		LogUtil.debug(TAG, "relase mediaplayer:" + currentUrl);

		// With no current URL there is nothing to release, which also makes a second call do
		// nothing.
		if(TextUtils.isEmpty(currentUrl)){
			return;
		}

		LogUtil.debug(TAG, "HANDLER_RELEASE start" + System.currentTimeMillis());

		// Unregistering stops network-loss events from pausing a released player.
		NetworkMonitor.getInstance(IfengNewsApp.getInstance()).unregister(this);// 反注册网络变化监听

		videoWidth = 0;
		videoHeight = 0;
		currentIndex = 0;
		currentUrl = "";
		seekPending = false;

		if (mediaPlayer != null) {
			mediaPlayer.ifengPlayerRelease();
			mediaPlayer = null;
		}

		LogUtil.debug(TAG, "HANDLER_RELEASE end" + System.currentTimeMillis());
	}

	public void setDisplay(Surface holder) {
		LogUtil.debug(TAG, "HANDLER_SETDISPLAY start" + System.currentTimeMillis());

		// mediaPlayer must already be set by preparePlayer, or these calls throw
		// NullPointerException.
		if (holder == null) {
			getInstance().mediaPlayer.ifengPlayerSetVideoSurface(null);
			surface = null;
		} else {
			// Any existing surface is detached before the new one is set. An invalid non-null
			// surface is ignored, and the current one stays attached.
			if (holder.isValid()) {
				if (this.surface != null) {
					getInstance().mediaPlayer.ifengPlayerSetVideoSurface(null);
				}
				getInstance().mediaPlayer.ifengPlayerSetVideoSurface(holder);
				this.surface = holder;
			}
		}

		LogUtil.debug(TAG, "HANDLER_SETDISPLAY end" + System.currentTimeMillis());
	}

	/**
	 * 获取已下载百分比
	 */
	public int getDownloadPercent() {
		if (mediaPlayer != null) {
			// The SDK value is scaled by 100 and truncated, so 0.457 becomes 45.
			return (int) (mediaPlayer.ifengPlayerGetDownloadPercent() * 100.0);
		} else {
			return 0;
		}
	}

	/**
	 * 返回当前播放位置
	 */
	public long getCurrentPosition() {
		// -1 means there is no player, and 0 means the SDK threw IllegalStateException.
		// getDuration follows the same convention.
		if (null == mediaPlayer) {
			return -1;
		} else {
			try {
				return mediaPlayer.ifengPlayerGetCurrentShowTime();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return 0;
			}
		}
	}
	
	/**
	 * 返回视频时长
	 */
	public long getDuration() {
		if (null == mediaPlayer) {
			return -1;
		} else {
			try {
				return mediaPlayer.ifengPlayerGetVideoLength();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return 0;
			}
		}
	}
	
	/**
	 * 记录刚刚播放的视频播放信息
	 */
	public void recordLastVideo() {
		LogUtil.debug(TAG, "recordLastVideo");
		// Only a position more than 5000 short of the end is recorded. For example, duration 60000
		// at position 30000 stores 30000*100/60000 = 50. A video closer to its end is neither
		// added nor updated.
		if (mediaPlayer != null && !TextUtils.isEmpty(currentUrl) && getDuration() > 0) {
			// Dropping the query string maps the same video with different dynamic parameters to
			// one entry.
			String baseUrl = currentUrl.split("\\?")[0];//截掉动态参数
			if (getDuration() - getCurrentPosition() > 5000) {
				for (int i = 0; i < historyUrls.size(); i++) {//历史中有记录则更新，否则加到末尾（最多三条）
					if (baseUrl.equals(historyUrls.get(i))) {
						historyPercents.set(i, getCurrentPosition() * 100 / getDuration());
						return;
					}
				}
				
				// The oldest entry is evicted from both lists together, keeping them aligned.
				if (maxHistorySize <= historyUrls.size()) {
					historyUrls.remove(0);
					historyPercents.remove(0);	
				}
				historyUrls.add(baseUrl);
				historyPercents.add(getCurrentPosition() * 100 / getDuration());
			}
		}
	}

	/**
	 * 设置音量
	 * 
	 */
	public void setVolume(float value) {
		if (mediaPlayer != null) {
			mediaPlayer.ifengPlayersetVolume(value);
		}
	}

	/**
	 * 网络连接断开
	 */
	@Override
	public void onNetworkLost(NetworkInfo info) {
		if (networkChanged) {
			// Only a playing player is paused. The top listener then gets onPause followed by
			// onStop.
			if (null != mediaPlayer
					&& mediaPlayer.getMeidaPlayStatus() == MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_START) {
				mediaPlayer.ifengPlayerPause();
				if (VideoListenerStack.peek() != null) {
					VideoListenerStack.peek().onPause();
					VideoListenerStack.peek().onStop(NetworkUtil.getNetworkState());
				}
			}
		}
		networkChanged = false;
	}

	/**
	 * 网络连接已建立
	 */
	@Override
	public void onNetworkConnected(NetworkInfo info) {
		networkChanged = true;
	}

	/**
	 * 网络变化
	 */
	@Override
	public void onNetworkChanged(NetworkInfo info) {
	}

	/**
	 * mediaplayer回调消息
	 */
	private Handler callbackHandler = new Handler() {
		// The handler is bound to the looper of the thread that first calls getInstance, because
		// this field initializer runs during construction.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:// 暂停
				LogUtil.debug(TAG, "IFENG_PLAYER_PAUSE");
				break;

			case 1:// 开始播放
				if (mediaPlayer != null && mediaPlayer.isMyMessage(msg.obj)) {
					// A seek message (4) sets seekPending and restarts playback. The next start
					// message (1) then reports onSeekComplete before onStart.
					if (seekPending) {
						if (VideoListenerStack.peek() != null) {
							LogUtil.debug(TAG, "IFENG_PLAYER_SEEK111111");
							VideoListenerStack.peek().onSeekComplete();
						}
						seekPending = false;
					}
					if (VideoListenerStack.peek() != null) {
						VideoListenerStack.peek().onStart();
					}
				}
				break;
			case 4:// 跳转
				LogUtil.debug(TAG, "IFENG_PLAYER_SEEK");
				if (mediaPlayer != null && mediaPlayer.isMyMessage(msg.obj)) {
					seekPending = true;
					if(mediaPlayer != null){
						mediaPlayer.ifengPlayerStart();
					}
				}
				break;
			case 5:// 播放结束
				LogUtil.debug(TAG, "IFENG_PLAYER_END");
				if (mediaPlayer != null && mediaPlayer.isMyMessage(msg.obj)) {
					if (VideoListenerStack.peek() != null) {
						LogUtil.debug(TAG, "IFENG_PLAYER_END1111");
						VideoListenerStack.peek().onCompletion();
					}
				}
				break;
			case 8:// 播放错误
				LogUtil.debug(TAG, "IFENG_PLAYER_ERROR");
				if (mediaPlayer != null && mediaPlayer.isMyMessage(msg.obj)) {
					if (VideoListenerStack.peek() != null) {
						VideoListenerStack.peek().onError(msg.arg1, msg.arg2);
					}
				}
				break;
			case 2:// 文件头返回
				LogUtil.debug(TAG, "MEDIA_ANALYSIS_HEAD_RETURN");
				// A header from the current player finishes preparation; a header from the preload
				// player is only remembered.
				if (mediaPlayer != null && mediaPlayer.isMyMessage(msg.obj)) {
					LogUtil.debug(TAG, "MEDIA_ANALYSIS_HEAD_RETURN message invaid");
					onHeadAnalyzed();
				}else if(preloadPlayer != null && preloadPlayer.isMyMessage(msg.obj)){
					preloadReady = true;
					LogUtil.debug(TAG, "pre load true");
				}
				break;
			default:
				break;
			}
		}
	};

	private void onHeadAnalyzed() {
		if (VideoListenerStack.peek() != null) {
			VideoListenerStack.peek().onPrepared();
		}
		// The player is read only while a dimension is zero. mediaPlayer must therefore be
		// non-null here.
		if (0 == videoWidth || 0 == videoHeight) { // 尺寸未知时才从播放器读取
			videoWidth = mediaPlayer.ifengVideoWidth();
			videoHeight = mediaPlayer.ifengVideoHeight();
			if (VideoListenerStack.peek() != null) {
				VideoListenerStack.peek().onVideoSizeChanged();
			}
		}
		// Clearing the flag stops a later adoption from replaying a header that was already
		// handled.
		preloadReady = false;
	}
}

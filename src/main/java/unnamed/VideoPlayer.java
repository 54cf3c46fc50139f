/*
 * Wraps a third-party SDK media player in an embeddable video view: a black FrameLayout holds a
 * TextureView whose Surface is handed to the player, with an optional controller overlay on top.
 * SDK callbacks arrive as Messages on a PlayerHandler bound to the creating thread's looper. That
 * handler drives audio focus, controller updates, PlayerListener events and recovery, such as
 * retrying an HTTPS buffer error over HTTP. Callers prepare a URL, then start, pause, seek or
 * stop; resetAndPrepare swaps in a new player and texture view, and release tears everything down.
 * Full-screen mode moves the same container between the given parent and the activity's content
 * view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.audio.AudioPlayService;
import com.tortemex.news2.ivideo.CustomTextureView;
import com.tortemex.news2.widget.BaseMediaController;
import com.video.videosdk.MediaPlayerCommon;
import com.video.videosdk.MediaPlayerSDKIfeng;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Registers itself as the listener of each texture view it creates, so surface lifecycle events
 * come back here; the SurfaceTexture and Surface are owned and released by this class, not by the
 * view.
 */
public class VideoPlayer implements TextureView.SurfaceTextureListener {
    private static final String logTag = "bcj";
    /**
     * 屏幕模式，原大小
     */
    private static final int STATE_NORMAL = 10;
    /**
     * 屏幕模式，全屏
     */
    private static final int STATE_FULL_SCREEN = 11;

    /**
     * 播放器回调消息
     */
    private static final int IFENG_PLAYER_VIDEO_PTS = 1;
    /**
     * Callback message codes matched against msg.what in PlayerHandler; values 1 to 8 must stay
     * distinct from CODE_CHECK_PLAYER_PLAYING.
     */
    private static final int IFENG_PLAYER_START = 2;
    private static final int IFENG_PLAYER_PAUSE = 3;
    private static final int IFENG_PLAYER_SEEK = 4;
    private static final int IFENG_PLAYER_END = 5;
    private static final int IFENG_PLAYER_BUFFER_FULL = 6;
    private static final int IFENG_PLAYER_BUFFER_EMPTY = 7;
    private static final int IFENG_PLAYER_ERROR = 8;
    /**
     * 出错时改用 http 重新准备的错误码
     */
    private static final int IFENG_BUFFER_ERROR = 1000002;
    /**
     * 延时检查是否已开始播放
     */
    private static final int CODE_CHECK_PLAYER_PLAYING = 101;
    /**
     * After 5 seconds, a position still below 100 ms counts as "not started" and triggers a DNS
     * check and retry.
     */
    private static final long CHECK_PLAYER_PLAYING_DELAY = 5000L;

    /**
     * Null only when neither the current nor the main looper exists, or after release; every post
     * through it is guarded against null.
     */
    private PlayerHandler handler;

    private MediaPlayerSDKIfeng player;

    private FrameLayout container;
    private Context context;

    private PlayerListener listener;
    private BaseMediaController controller;

    /**
     * 0 leaves the texture view's default ratio; any other value is applied on each start
     * callback.
     */
    private int ratioType;
    private int savedUiVisibility;
    private int screenMode = STATE_NORMAL;
    /**
     * -1 means no speed was chosen; see resetSpeed.
     */
    private float speed = -1;

    private VideoParams videoAuth;
    private ViewGroup parentView;
    private AudioFocusRequest audioFocusRequest;
    private AudioManager audioManager;
    private CustomTextureView textureView;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /**
     * Keeps the URL after host rewriting and after the HTTPS-to-HTTP fallback, so retryPrepare
     * replays the latest form, never the local downloaded path.
     */
    private String url = "";

    /**
     * playing mirrors start/pause requests for screen-on handling, while isPlaying() asks the SDK
     * for its actual status.
     */
    private boolean playing, screenOnWhilePlaying;

    /**
     * 0 means no frame has been reported since the last prepare or end, which makes the next PTS
     * callback count as the first rendered frame.
     */
    private long lastPosition;

    /**
     * Kept across onSurfaceTextureDestroyed so a re-shown view can reattach the same texture
     * instead of giving the player a new Surface.
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    //电源管理
    private PowerManager.WakeLock wakeLock = null;


    /**
     * The whole view and the first player are built here, so the container is already in
     * parentView once the constructor returns.
     */
    public VideoPlayer(Context context, ViewGroup parentView) {
        ratioType = 0;
        initView(context, parentView);
    }

    public void setRatioType(int ratioType) {
        this.ratioType = ratioType;
    }

    public int getRatioType() {
        return this.ratioType;
    }

    /**
     * Only records the preference; it takes effect through applyKeepScreenOn the next time the
     * play state changes.
     */
    public void setScreenOnWhilePlaying2(boolean screenOn) {
        if (screenOnWhilePlaying != screenOn) {
            if (screenOn && textureView == null) {
                LogUtil.e(logTag, "setScreenOnWhilePlaying(true) is " + "ineffective without a SurfaceHolder");
            }
            screenOnWhilePlaying = screenOn;
        }
    }

    public void resetSpeed() {
        speed = -1;
    }

    /**
     * Ignored for ad and live-TV controllers and outside 0.75 to 2.0, e.g. 2.5 keeps the previous
     * speed. With a player present, the value is stored even on systems before Android 6, where
     * the SDK speed call is skipped.
     */
    public void setSpeed(float speed) {
        if (VideoUtils.isAdController(controller) || VideoUtils.isIfengTvLiveController(controller)) {
            return;
        }
        if (speed < 0.75F || speed > 2.0F) {
            return;
        }
        if (player != null) {
            if (VideoUtils.isAndroid6OrLater()) {
                player.ifengPlayerSetSpeed(speed);
            }
            this.speed = speed;
        }
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * The handler is built before createPlayer, because createPlayer registers it as the player's
     * callback target.
     */
    private void initView(Context context, ViewGroup parentView) {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            handler = new PlayerHandler(looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            handler = new PlayerHandler(looper);
        } else {
            handler = null;
        }
        this.context = context;
        container = new FrameLayout(this.context);
        container.setBackgroundColor(Color.BLACK);
        addTextureView();


        if (parentView != null) {
            this.parentView = parentView;
            // Index 0 places the video beneath the parent's other children.
            this.parentView.addView(container, 0);
        }
        audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        player = createPlayer();
        // Arms the 5-second start check for this first player only; players created by
        // resetAndPrepare get no such check.
        scheduleCheck(player);
    }

    /**
     * Each call creates a fresh view whose onSurfaceTextureAvailable later supplies the player's
     * Surface, so the old view must be removed first.
     */
    private void addTextureView() {
        textureView = new CustomTextureView(context);
        textureView.setSurfaceTextureListener(this);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);
        container.addView(textureView, 0, layoutParams);
    }

    /**
     * 设置播放器的控制器
     *
     * @param player 控制器对象
     */
    public void setMediaController(BaseMediaController player) {
        if (this.controller != null) {
            this.controller.stopOrientationListeners();
        }
        setMediaController(player, true);
    }

    /**
     * @param player     控制器对象
     * @param canRelease 原控制器释放与否
     */
    public void setMediaController(BaseMediaController player, boolean canRelease) {
        if (this.controller != null) {
            if (canRelease) {
                this.controller.release();
            }
            container.removeView(controller);
        }
        this.controller = player;
        if (this.controller != null) {
            this.controller.setPlayer(this);
            container.addView(controller);
        }

    }

    public BaseMediaController getMediaController(){
        return this.controller;
    }

    /**
     * The source object travels as msg.obj and must pass the current player's isMyMessage check
     * when the message fires, or the check is dropped.
     */
    public void scheduleCheck(Object source) {
        if (handler == null || source == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = CODE_CHECK_PLAYER_PLAYING;
        msg.obj = source;
        handler.sendMessageDelayed(msg, CHECK_PLAYER_PLAYING_DELAY);
    }

    /**
     * Window and view flags must be changed on the UI thread, but this can run on the handler's
     * thread, so both updates are posted through the activity.
     */
    private void updatePlayState(boolean playing) {
        if (wakeLock != null) {
            if (playing && !wakeLock.isHeld()) {
                wakeLock.acquire();
            } else if (!playing && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        this.playing = playing;
        updateWindowFlags();
        updateScreenOn();
    }

    private void updateScreenOn() {
        Activity activity = VideoUtils.getActivity(context);
        if (activity == null) {
            return;
        }
        activity
                .runOnUiThread(this::applyKeepScreenOn);
    }

    /**
     * The view keeps the screen on only when both the caller's preference and the playing state
     * are true.
     */
    private void applyKeepScreenOn() {
        if (textureView != null) {
            textureView.setKeepScreenOn(screenOnWhilePlaying && playing);
        }
    }

    private void updateWindowFlags() {
        Activity activity = VideoUtils.getActivity(context);
        if (activity == null) {
            return;
        }
        activity
                .runOnUiThread(() -> applyWindowFlags(activity));
    }

    /**
     * Unlike the texture view flag, the window flag follows the playing state alone, regardless of
     * screenOnWhilePlaying.
     */
    private void applyWindowFlags(Activity activity) {
        if (playing) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (surfaceTexture != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textureView.setSurfaceTexture(surfaceTexture);
        } else {
            releaseSurface();
            surfaceTexture = surface;
            this.surface = new Surface(surfaceTexture);
            player.ifengPlayerSetVideoSurface(this.surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LogUtil.d(logTag, "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtil.d(logTag, "onSurfaceTextureDestroyed");
        surfaceTexture = surface;
        return false;
    }

    /**
     * 获取焦点
     */
    public void requestAudioFocus() {

        if (audioManager == null || controller == null) {
            return;
        }

        audioFocusListener = getAudioFocusListener();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if(controller.isMuted()){
                audioManager.abandonAudioFocus(audioFocusListener);
            }else {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        } else {
            AudioAttributes playbackAttributes = new AudioAttributes.Builder().setUsage
                    (AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
            audioFocusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setOnAudioFocusChangeListener(audioFocusListener)
                            .setAudioAttributes(playbackAttributes)
                            .build();
            if(controller.isMuted()){
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
            }else {
                audioManager.requestAudioFocus(audioFocusRequest);
            }

        }
    }

    /**
     * Built once and reused, so the pre-O abandon call receives the same listener instance that
     * was registered.
     */
    private AudioManager.OnAudioFocusChangeListener getAudioFocusListener() {
        if (null == audioFocusListener) {
            audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Only permanent and transient loss pause playback; a loss that allows
                    // ducking, or a focus gain, is ignored, and playback does not resume when
                    // focus returns.
                    if ((focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)) {
                        if (isPlaying()) {
                            pause();
                            if (null != listener) {
                                listener.onPause3();
                            }

                            if (null != controller) {
                                controller.onControllerShown();
                            }
                        }
                    }
                }
            };
        }
        return audioFocusListener;
    }

    /**
     * 释放焦点
     */
    private void abandonAudioFocus() {
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                audioManager.abandonAudioFocus(audioFocusListener);
            } else if (audioFocusRequest != null) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
            }
        }
    }

    /**
     * 是否正在全屏
     *
     * @return 是否正在全屏字段
     */
    public boolean isFullScreen() {
        return screenMode == STATE_FULL_SCREEN;
    }

    /**
     * 是否正在播放
     *
     * @return true:正在播放  false:未播放
     */
    public boolean isPlaying() {
        // Reads the SDK's status rather than the playing field, so it reflects the player even
        // after a pause the SDK made itself.
        return player != null
                && player.getMeidaPlayStatus() == MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_START;
    }

    /**
     * 开始播放.
     */
    public void start() {
        // The paused state is captured before ifengPlayerStart changes it; that is how a resume is
        // told apart from a first start for onPlayResume. Other audio playback in the app is
        // stopped before focus is requested.
        if (player == null) {
            return;
        }
        boolean resuming = isPaused();
        updatePlayState(true);
        AudioPlayService.stopPlayback();
        requestAudioFocus();
        player.ifengPlayerStart();
        showController();
        if (resuming && listener != null) {
            listener.onPlayResume();
        }
    }

    /**
     * 暂停播放.
     */
    public void pause() {
        // The window and screen-on flags are cleared first; focus is given up later, when the SDK
        // reports the pause.
        if (player == null) {
            return;
        }
        updatePlayState(false);
        player.ifengPlayerPause();
    }

    public boolean isPaused() {
        return player != null
                && player.getMeidaPlayStatus() == MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_PAUSE;
    }

    public void refreshController(){
        if(controller != null){
            controller.onStop();
        }
    }

    /**
     * 释放播放器资源.
     */
    public void stop() {
        // Stops and releases the SDK player but keeps the reference, so callers must create a new
        // player, as resetAndPrepare does, before preparing again. Exceptions from the SDK are
        // only logged, and onPlayStop is still sent.
        if (player == null) {
            return;
        }
        updatePlayState(false);
        try {
            player.ifengPlayerStop();
            player.ifengPlayerRelease();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onPlayStop();
        }

    }

    /**
     * Order matters: focus is given up and the player stopped before views are detached. Pending
     * handler messages, including the start check, are cleared so no callback runs on the
     * dismantled player. The listener gets onRelease before it is dropped.
     */
    public void release() {
        updatePlayState(false);
        abandonAudioFocus();
        if (player != null) {
            stop();
            player = null;
        }

        if (parentView != null) {
            parentView.removeView(container);
        }

        if (container != null) {
            container.removeAllViews();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (listener != null) {
            listener.onRelease();
            listener = null;
        }

        releaseSurface();
        LogUtil.d(logTag, "releaseAll.");

    }

    /**
     * The old surface is released before the new texture view is added, so surfaceTexture is null
     * when the new view becomes available. The fresh Surface then goes to the new player instead
     * of reattaching the released texture.
     */
    public void resetAndPrepare(String url, VideoParams params) {
        player = createPlayer();
        container.removeView(textureView);
        releaseSurface();
        addTextureView();
        prepare(url, params);
    }

    /**
     * Replays the saved URL and auth on a new player and starts it right away, e.g. after the DNS
     * check finds the first attempt stalled.
     */
    public void retryPrepare() {
        LogUtil.d(logTag, "retryPrepare");
        stop();
        resetAndPrepare(url, videoAuth);
        start();
    }

    private void releaseSurface() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * 获取当前播放时间，精确到毫秒
     *
     * @return 当前时间
     */
    public long getCurrentPosition() {
        // Returns -1 with no player and 0 when the SDK rejects the call in its current state; the
        // start check treats both as "below 100 ms".
        if (player == null) {
            return -1;
        }
        try {
            return player.ifengPlayerGetCurrentShowTime();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 取得视频长度，单位毫秒
     *
     * @return 视频长度
     */
    public long getDuration() {
        if (player == null) {
            return -1;
        }
        try {
            return player.ifengPlayerGetVideoLength();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same fallback values as getCurrentPosition: -1 with no player, 0 on IllegalStateException.
     */
    public double getBufferedPercent() {
        if (player == null) {
            return -1;
        }
        try {
            return player.ifengPlayerGetDownloadPercent();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * 跳转到指定位置，单位毫秒
     */
    public void seekTo(long msec) {
        LogUtil.d(logTag, "seekToTime millis = " + msec);
        if (player == null) {
            return;
        }
        player.ifengPlayerSeekToTime(msec);
    }

    /**
     * 未在播放时先开始播放，再跳转到指定位置
     */
    public void startAt(long msec) {
        // A position of 0 requests focus again before seeking; other positions rely on the request
        // made in start.
        if (!isPlaying()) {
            start();
        }
        if (msec == 0) {
            requestAudioFocus();
        }
        seekTo(msec);
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.ifengPlayersetVolume(volume);
        }
    }

    /**
     * 横屏播放
     */
    public void enterFullScreen(boolean floatFlag, int orientation) {
        // No-op when already full screen. The container is moved from parentView into the
        // activity's content view at full size, so playback continues in the same surface. If no
        // activity is found, only the system UI is hidden.
        if (context == null || screenMode == STATE_FULL_SCREEN) {
            return;
        }
        VideoUtils.hideSystemUi(context);
        Activity activity = VideoUtils.getActivity(context);
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
            ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
            parentView.removeView(container);
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewGroup.addView(container, params);
            screenMode = STATE_FULL_SCREEN;
            adjustLayoutForScreen(true, floatFlag);
        }
    }

    public void setOrientation(int orientation){
        Activity activity = VideoUtils.getActivity(context);
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * 竖屏播放
     *
     * @return true表示需要切换回去 false表示不需要切换回去
     */
    public boolean exitFullScreen() {
        // Mirrors enterFullScreen by forcing portrait and moving the container back into
        // parentView. Returns true only when full-screen mode was actually left.
        if (screenMode == STATE_FULL_SCREEN) {
            VideoUtils.showSystemUi(context);
            VideoUtils.getActivity(context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewGroup viewGroup = (ViewGroup) VideoUtils.getActivity(context).findViewById(android.R.id.content);
            viewGroup.removeView(container);
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parentView.addView(container, params);
            screenMode = STATE_NORMAL;
            adjustLayoutForScreen(false, false);
            return true;
        }
        return false;
    }

    /**
     * 播放前准备
     *
     * @param url 播放链接
     */
    public void prepare(String url, VideoParams videoAuth) {
        LogUtil.d(logTag, "prepare.video url: " + url);
        if (AppConfig.videoHostReplaceEnabled && EmptyUtils.isNotEmpty(AppConfig.videoHostReplacement)) {
            try {
                URL videoUrl = new URL(url);
                if ("video19.media.example".equals(videoUrl.getHost())) {
                    String host = url.substring(url.indexOf("video19.media.example"));
                    url = AppConfig.videoHostReplacement + host;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        // Stored before the local-file substitution below, so retries and the HTTPS fallback use
        // the remote address.
        this.url = url;
        this.videoAuth = videoAuth;

        if (TextUtils.isEmpty(url)) {
            new ToastUtil(context).showMessage(context.getString(R.string.video_error_no_url));
            if (controller != null) {
                controller.onPlayFailed(context.getString(R.string.video_error_no_url));
            }
        } else {
            // A downloaded copy replaces the URL locally. An existing file path drops auth. With
            // neither and no network, failure is reported and the method returns without loading.
            if (VideoUtils.isDownloaded(url) && !TextUtils.isEmpty(VideoUtils.getDownloadedFilePath(url))) {
                url = VideoUtils.getDownloadedFilePath(url);
            } else if(new File(this.url).exists()){
                videoAuth = null;
            }else if(!NetworkUtil.isNetworkAvailable()){
                NetworkTipHelper.getInstance(context).showNoNetworkTip();
                if (controller != null) {
                    controller.onPlayFailed(context.getString(R.string.video_error_no_net));
                }
                return;
            }
            if (AppConfig.debug) {
                DialogUtils.show(DialogBuilder.with(context).setLayout(R.layout.debug_video_dialog)
                        .setTitle(url).setMessage(videoAuth != null ? videoAuth.toString() : "null").build());
            }
            // Auth parameters are used only when auth exists and the URL's ifsign query parameter
            // equals "1"; otherwise the plain URL is set.
            if (videoAuth != null && "1".equals(Uri.parse(url).getQueryParameter("ifsign"))) {
                player.ifengPlayerSetURLWithVideoAuth(VideoUtils.buildAuthParam(url, videoAuth));
            } else {
                player.ifengPlayerSetURL(url);
            }
            if (listener != null) {
                listener.onLoadingChanged(true);
            }
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * The callback target is set before init, so the player can post to the handler from its first
     * message. A null handler is passed through unchanged.
     */
    private MediaPlayerSDKIfeng createPlayer() {
        MediaPlayerSDKIfeng player = createPlayerByType(AppConfig.playerType);
        player.setCallBackInfo(handler);
        player.init(MediaPlayerCommon.MediaPlayerLogFlag.MEDIA_PLAYER_LOG_FLAG_UNKNOWN);
        LogUtil.d(logTag, "createPlayer: " + player.getMediaPlayerType());
        if (AppConfig.debug) {
            new ToastUtil(context).showDebugMessage("createPlayer: " + player.getMediaPlayerType());
        }
        return player;

    }

    private MediaPlayerSDKIfeng createPlayerByType(String playerType) {
        // Only the setting "1" selects the Android system player type; any other value, including
        // null, uses the default constructor.
        MediaPlayerSDKIfeng player = TextUtils.equals(playerType, "1")
                ? new MediaPlayerSDKIfeng(MediaPlayerCommon.MediaPlayerType.MEDIA_PLAYER_TYPE_ANDROID)
                : new MediaPlayerSDKIfeng();
        return player;
    }

    /**
     * 调整屏幕
     */
    private void adjustLayoutForScreen(boolean fullscreen, boolean floatFlag) {

        // The decor view's visibility is saved on entering and restored on leaving full screen,
        // but only when the context itself is an Activity and the status bar is meant to be
        // hidden.
        if (context != null && context instanceof Activity) {
            if (ScreenUtil.shouldHideStatusBar(IfengNewsApp.getInstance())) {
                if (fullscreen) {
                    savedUiVisibility = ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();
                    ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
                }
            }
        }
        if (controller == null) {
            return;
        }
        try {
            // Without a navigation bar the control margins are left as they are. In full screen
            // both control bars shift by the bar height; the top bar shifts down instead of right
            // when floatFlag is set. Exceptions such as non-FrameLayout params are swallowed.
            if (!ScreenUtil.hasNavigationBar(context)) {
                return;
            }
            if (fullscreen) {
                final int softHeight = ScreenUtil.getNavigationBarHeight(IfengNewsApp.getInstance());
                View bottomControlView = controller.getBottomView();
                FrameLayout.LayoutParams bottomLayoutParams = (FrameLayout.LayoutParams) bottomControlView.getLayoutParams();
                bottomLayoutParams.leftMargin = softHeight;
                bottomControlView.setLayoutParams(bottomLayoutParams);

                View topControlView = controller.getTopView();
                FrameLayout.LayoutParams topLayoutParams = (FrameLayout.LayoutParams) topControlView.getLayoutParams();
                if (floatFlag) {
                    topLayoutParams.topMargin = softHeight;
                } else {
                    topLayoutParams.leftMargin = softHeight;
                }
                topControlView.setLayoutParams(topLayoutParams);
            } else {
                View bottomControlView = controller.getBottomView();
                FrameLayout.LayoutParams bottomLayoutParams = (FrameLayout.LayoutParams) bottomControlView.getLayoutParams();
                bottomLayoutParams.leftMargin = 0;
                bottomControlView.setLayoutParams(bottomLayoutParams);

                View topControlView = controller.getTopView();
                FrameLayout.LayoutParams topLayoutParams = (FrameLayout.LayoutParams) topControlView.getLayoutParams();
                topLayoutParams.leftMargin = 0;
                topLayoutParams.topMargin = 0;
                topControlView.setLayoutParams(topLayoutParams);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Forwards to the controller's onControllerHidden; start calls this after starting the SDK
     * player.
     */
    public void showController() {
        if (controller != null) {
            controller.onControllerHidden();
        }
    }


    /**
     * Runs on the looper chosen in initView and ignores every message once the player is null or
     * when the current player rejects msg.obj. This keeps callbacks from replaced players away
     * from the current one.
     */
    class PlayerHandler extends Handler {
        private PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (player == null || !player.isMyMessage(msg.obj)) {
                return;
            }
            long currentPosition;
            switch (msg.what) {
                case IFENG_PLAYER_START:
                    LogUtil.d(logTag, "IFENG_PLAYER_START");
                    // The texture view's ratio is reset to 0 before the configured type is
                    // applied, then sized to the video, so a ratio from an earlier video never
                    // carries over.
                    requestAudioFocus();
                    if (textureView != null) {
                        textureView.setRatioType(0);
                        if (ratioType != 0) {
                            textureView.setRatioType(ratioType);
                        }
                        textureView.setVideoSize(player.ifengVideoWidth(), player.ifengVideoHeight());
                    }
                    if (controller != null) {
                        controller.onVideoReady();
                    }
                    if (listener != null) {
                        listener.onLoadingChanged(false);
                        listener.onStart2();
                    }
                    break;
                case IFENG_PLAYER_PAUSE:
                    LogUtil.d(logTag, "IFENG_PLAYER_PAUSE");
                    // Focus is given up only when the SDK confirms the pause, not in pause()
                    // itself.
                    abandonAudioFocus();
                    if (controller != null) {
                        controller.onStart();
                    }
                    if (listener != null) {
                        listener.onPause3();
                    }
                    break;
                case IFENG_PLAYER_END:
                    LogUtil.d(logTag, "IFENG_PLAYER_END currentPosition=" + getCurrentPosition());
                    // Resetting lastPosition makes the first frame of the next playback trigger
                    // hideThumbnail and onRenderStart again.
                    lastPosition = 0;
                    abandonAudioFocus();
                    if (controller != null) {
                        controller.displayThumbnail();
                    }
                    if (listener != null) {
                        listener.onEnd();
                    }
                    updatePlayState(false);
                    break;
                case IFENG_PLAYER_SEEK:
                    LogUtil.d(logTag, "IFENG_PLAYER_SEEK currentPosition=" + getCurrentPosition());
                    break;
                case IFENG_PLAYER_BUFFER_FULL:
                    LogUtil.d(logTag, "IFENG_PLAYER_BUFFER_FULL");
                    if (listener != null) {
                        listener.onBufferingChanged(false);
                    }
                    break;
                case IFENG_PLAYER_BUFFER_EMPTY:
                    LogUtil.d(logTag, "IFENG_PLAYER_BUFFER_EMPTY");
                    if (controller != null) {
                        controller.showNetworkError();
                    }
                    if (listener != null) {
                        listener.onBufferingChanged(true);
                        listener.onNetworkStateChanged(NetworkUtil.isNetworkConnected());
                    }
                    break;
                case IFENG_PLAYER_VIDEO_PTS:
                    // The first report with lastPosition 0 hides the thumbnail and signals render
                    // start; this happens only when a controller exists. Later reports are
                    // throttled: from 5000, a position of 5060 is ignored, while 5120 updates
                    // progress. A first position of 0 leaves lastPosition at 0, so the next report
                    // counts as first again.
                    currentPosition = getCurrentPosition();
                    if (lastPosition == 0 && controller != null) {
                        controller.hideThumbnail();
                        lastPosition = currentPosition;
                        if (listener != null) {
                            listener.onRenderStart();
                        }
                        return;
                    }
                    if (Math.abs(currentPosition - lastPosition) < 100) {
                        return;
                    }

                    lastPosition = currentPosition;
                    if (controller != null) {
                        controller.onPlayStart();
                    }
                    if (listener != null) {
                        listener.onProgress();
                    }
                    break;
                case IFENG_PLAYER_ERROR:
                    stop();
                    String errorCode = msg.arg1 + "," + msg.arg2;
                    LogUtil.d(logTag, "IFENG_PLAYER_ERROR errorCode: " + errorCode);
                    if (msg.arg1 == IFENG_BUFFER_ERROR && url != null && url.contains("https")) {
                        url = url.replace("https", "http");
                        resetAndPrepare(url, videoAuth);
                    } else {
                        if (controller != null) {
                            controller.onPlayFailed(errorCode);
                        }

                        if (listener != null) {
                            listener.onError();
                        }
                        updatePlayState(false);
                    }
                    break;
                case CODE_CHECK_PLAYER_PLAYING:
                    // A position below 100 ms after the delay starts a DNS check for the saved
                    // URL, whose callback runs retryPrepare.
                    if (getCurrentPosition() < 100){
                        VideoDnsChecker checker = new VideoDnsChecker();
                        checker.setCallback(()-> retryPrepare());
                        checker.startDns(url);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // do nothing
    }

    /**
     * 播放器状态监听
     */
    public interface PlayerListener {

        /**
         * Required; sent on the SDK start callback right after onLoadingChanged(false). The
         * default methods below are optional hooks.
         */
        void onStart2();

        default void onProgress() {
        }

        /**
         * Required; sent on the SDK pause callback and on focus loss while playing, so one pause
         * can produce it twice.
         */
        void onPause3();

        default void onError() {
        }

        /**
         * Required; sent when playback reaches the end, before the play state is cleared.
         */
        void onEnd();

        default void onPlayStop() {
        }

        default void onPlayResume() {
        }

        default void onBufferingChanged(boolean buffering) {
        }

        /**
         * true is sent once a URL is handed to the player in prepare, false on the start callback.
         */
        default void onLoadingChanged(boolean loading) {
        }

        default void onNetworkStateChanged(boolean connected) {
        }

        default void onRenderStart() {
        }

        default void onRelease() {
        }
    }
}

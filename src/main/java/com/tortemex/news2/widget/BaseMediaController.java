/*
 * Provides a base video controller overlay: a FrameLayout that stacks a thumbnail, a mini seek bar
 * and the subclass-supplied top, bottom, loading, error and normal views, then switches their
 * visibility as playback events arrive from a VideoPlayer. Taps toggle the top and bottom
 * controls, and a Handler message hides them again after a timeout; the mini seek bar shows
 * whenever the full controls are hidden. Full-screen state is kept in isFullScreen and pushed to
 * the player by explicit toggles or, when rotation is enabled, by an orientation sensor listener
 * that follows the system auto-rotate setting. Volume broadcasts are received between attach and
 * detach so the controller can report when the stream volume crosses zero, and outward events go
 * through the optional VideoControllerListener. Call setPlayer before the playback methods, since
 * most of them return early or skip the player while it is null.
 */
package com.tortemex.news2.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.AppConfig;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.ImageLoadOption;
import unnamed.ImageLoader;
import unnamed.LogUtil;
import unnamed.NetworkUtil;
import unnamed.ToastUtil;
import unnamed.VideoPlayer;
import unnamed.VolumeManager;

public abstract class BaseMediaController extends FrameLayout {
    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    public final String logTag = getClass().getSimpleName();

    protected Context context;
    protected VideoPlayer player;
    protected LayoutInflater inflater;
    /**
     * Created only when rotation is on at construction, and released only through
     * stopOrientationListeners.
     */
    private SettingsObserver settingsObserver;
    private OrientationListener orientationListener;
    private VolumeReceiver volumeReceiver;

    protected View topView;
    protected View bottomView;
    protected View loadingView;
    protected View errorView;
    protected View normalView;
    protected SeekBar seekBar;

    protected GalleryListRecyclingImageView thumbView;

    protected VideoInfo videoInfo;
    private int placeholderDrawable;

    /**
     * Timeouts in milliseconds for showControls; showControlsDefault uses the shortest.
     */
    public final int shortTimeout = 3000;
    public final int mediumTimeout = 4000;
    public final int longTimeout = 5000;

    protected boolean isFullScreen;
    protected boolean isPaused;
    protected boolean isStarted = false;
    protected boolean controlsVisible;
    protected boolean isMuted;
    protected boolean isThumbShowing;
    protected boolean isLive;
    protected boolean isVideoList;
    protected boolean showThumbnail;
    protected boolean showMiniSeekBar;
    protected boolean hasSwitchedMuteVolume;
    protected AudioManager audioManager;
    /**
     * Last stream volume seen by onVolumeChanged; it starts at 0, so the first nonzero sync counts
     * as crossing zero.
     */
    private int lastVolume;


    protected boolean openRotation = false;
    /**
     * Last orientation chosen from the sensor, starting as portrait; calculateOrientation measures
     * new angles against it, so the screen changes only when an angle enters a different band.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    protected VideoControllerListener videoControllerListener;
    /** Time of the last tap on the controller, to tell a double tap. */
    private long lastTapTime;
    /**
     * BOTTOM makes the thumbnail wrap its height at the bottom; any other gravity makes it fill
     * the controller.
     */
    private int thumbGravity = Gravity.CENTER;

    protected int defaultTimeout = 4000;



    public BaseMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    public BaseMediaController(Context context, AttributeSet attrs, boolean showMiniSeekBar) {
        this(context, attrs, false, showMiniSeekBar);
    }

    public BaseMediaController(Context context, AttributeSet attrs, boolean isVideoList, boolean showMiniSeekBar) {
        this(context, attrs, isVideoList, showMiniSeekBar, false, Gravity.CENTER);
    }

    public BaseMediaController(Context context, AttributeSet attrs, boolean isVideoList, boolean showMiniSeekBar, boolean openRotation, int thumbGravity) {
        super(context, attrs);
        this.context = context;
        // The isVideoList argument decides whether a thumbnail view is added; the isVideoList
        // field itself is set only by setIsVideoList.
        this.showThumbnail = isVideoList;
        this.showMiniSeekBar = showMiniSeekBar;
        // Default thumbnail placeholder; setPlaceDefaultDrawable can replace it before
        // setVideoInfo loads an image.
        placeholderDrawable = R.drawable.list_normal_video_default_drawable;
        // Init systems.
        inflater = LayoutInflater.from(this.context);
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // The initial mute state comes from the shared volume manager, and hasSwitchedMuteVolume
        // from a private preferences file.
        isMuted = VolumeManager.getInstance().isMutedDefault();
        hasSwitchedMuteVolume = this.context.getSharedPreferences("volume", Context.MODE_PRIVATE).getBoolean("already_switched_mute_volume", false);
        this.openRotation = openRotation;
        this.thumbGravity = thumbGravity;

        // setupViews calls the abstract layout getters from this constructor, before a subclass's
        // field initializers and constructor body run, so those getters must not rely on subclass
        // fields.
        setupViews();
        setupClickListener();

        // Rotation is set up only here, so openRotation must be true at construction for the
        // observer and sensor listener to exist; later setOpenRotation calls only affect the check
        // in onOrientationChanged.
        initOrientation();
    }

    protected void setupViews() {
        // Children are added in a fixed order, and FrameLayout draws later children on top: the
        // thumbnail lowest, then the mini seek bar, the top and bottom bars, and finally the
        // loading, error and normal views.
        if (this.showThumbnail) {
            thumbView = (GalleryListRecyclingImageView) inflater.inflate(R.layout.controller_thumb_layout, null);
            FrameLayout.LayoutParams params;
            if (thumbGravity == Gravity.BOTTOM) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, thumbGravity);

            } else {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, thumbGravity);
                thumbView.b(R.drawable.list_normal_video_default_drawable);
            }
            addView(thumbView, params);
        }

        if (showMiniSeekBar) {
            // The mini seek bar sits at the bottom and is visible only while the full controls are
            // hidden (see showControls and hideControls).
            seekBar = (SeekBar) inflater.inflate(R.layout.controller_seek_bar_mini, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            addView(seekBar, params);
        }

        // Any abstract getter may return null; that layer is then not added, and later visibility
        // calls skip it.
        topView = getTopLayout();
        if (topView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP
            );
            addView(topView, params);
        }

        bottomView = getBottomLayout();
        if (bottomView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
            );
            addView(bottomView, params);
        }

        loadingView = getLoadingLayout();
        if (loadingView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER
            );
            addView(loadingView, params);
        }

        errorView = getErrorLayout();
        if (errorView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER
            );
            addView(errorView, params);
        }

        normalView = getNormalLayout();
        if (normalView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER
            );
            addView(normalView, params);
        }
    }

    protected void setupClickListener() {
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A tap that comes within the system double-tap timeout of the previous one counts
                // as a double tap, and lastTapTime is reset to 0 so that a third quick tap starts
                // a new pair. Example: with a 300 ms timeout, taps at 10000 and 10200 give 200 <=
                // 300, a double tap; a tap at 10350 is then compared against 0 and counts as
                // single.
                long now = android.os.SystemClock.uptimeMillis();
                boolean doubleTap = now - lastTapTime <= android.view.ViewConfiguration.getDoubleTapTimeout();
                lastTapTime = doubleTap ? 0 : now;
                if (doubleTap && videoControllerListener != null) {
                    videoControllerListener.onDoubleClick();
                }
                // Every tap, single or double, also flips the controls, so a double tap shows and
                // then hides them, or the reverse.
                if (controlsVisible) {
                    hideControls();
                } else {
                    showControlsDefault();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setPlayer(VideoPlayer player) {
        this.player = player;
        // Applies the current mute state to the new player right away.
        applyVolume();
    }

    public void setIsVideoList(boolean isVideoList) {
        this.isVideoList = isVideoList;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        if (videoInfo != null) {
            // isLive is recomputed only when the info is non-null: a play mode of "1" in any
            // letter case marks it live, and a null info keeps the previous value.
            isLive = "1".equalsIgnoreCase(videoInfo.getPlayMode());
        }
        if (!isLive && thumbView != null && videoInfo != null) {
            // Live items get no thumbnail load; otherwise the placeholder drawable also serves as
            // the error image, under Glide's automatic disk cache strategy.
            ImageLoader.loadRequest(new ImageLoadOption.Builder(context, videoInfo.getThumbnail())
                    .setPlaceholderRes(placeholderDrawable).setErrorRes(placeholderDrawable).setFadeIn(true)
                    .setDiskCacheStrategy(DiskCacheStrategy.AUTOMATIC).setImageView(thumbView).create());
        }
    }

    /**
     * 显示控制层
     */
    public void showControlsDefault() {
        // show for 3 sec by default
        showControls(shortTimeout);
    }

    /**
     * Shows the top and bottom bars and hides the mini seek bar, the reverse of hideControls.
     */
    public void showControls(int timeout) {
        controlsVisible = true;
        if (videoControllerListener != null) {
            videoControllerListener.onControllerVisibilityChanged(true);
        }
        if (topView != null) {
            topView.setVisibility(View.VISIBLE);
        }
        if (bottomView != null) {
            bottomView.setVisibility(View.VISIBLE);
        }
        if (seekBar != null) {
            seekBar.setVisibility(View.GONE);
        }

        // hideHandler is null after release, and then nothing is scheduled. A timeout of zero or
        // less schedules no hide and leaves any hide already pending in place.
        if (hideHandler != null) {
            Message msg = hideHandler.obtainMessage(1);
            if (timeout > 0) {
                // this clears any other timers that could lead to unexpected changes
                hideHandler.removeMessages(1);
                hideHandler.sendMessageDelayed(msg, timeout);
            }
        }
    }

    /**
     * Unlike showControls, this shows only the top bar, leaves the bottom bar and mini seek bar
     * alone and sends no visibility callback; the pending hide still runs hideControls for both
     * bars.
     */
    public void showTopLayout(int timeout) {
        controlsVisible = true;
        if (topView != null) {
            topView.setVisibility(View.VISIBLE);
        }
        if (hideHandler != null) {
            Message msg = hideHandler.obtainMessage(1);
            if (timeout > 0) {
                // this clears any other timers that could lead to unexpected changes
                hideHandler.removeMessages(1);
                hideHandler.sendMessageDelayed(msg, timeout);
            }
        }
    }

    /**
     * Runs from the auto-hide message as well as from taps; it shows the mini seek bar in place of
     * the bars and does not cancel a pending hide message.
     */
    public void hideControls() {
        controlsVisible = false;
        if (videoControllerListener != null) {
            videoControllerListener.onControllerVisibilityChanged(false);
        }
        if (topView != null) {
            topView.setVisibility(View.GONE);
        }
        if (bottomView != null) {
            bottomView.setVisibility(View.GONE);
        }
        if (seekBar != null) {
            seekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also hides the mini seek bar and sends no visibility callback, leaving no controls showing.
     */
    public void hideAllControls() {
        controlsVisible = false;
        if (topView != null) {
            topView.setVisibility(View.GONE);
        }
        if (bottomView != null) {
            bottomView.setVisibility(View.GONE);
        }
        if (seekBar != null) {
            seekBar.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        showOnly(loadingView);

    }
    public void showNormal() {
        showOnly(normalView);
    }
    public void showError() {
        showOnly(errorView);
    }

    /**
     * The loading, error and normal views are mutually exclusive; passing null hides all three.
     */
    public void showOnly(View v) {
        hideStateViews();
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public  void hideView(View v) {
        if (v != null) {
            v.setVisibility(GONE);
        }
    }

    public void hideStateViews() {
        hideView(errorView);
        hideView(loadingView);
        hideView(normalView);
    }

    /**
     * 释放封面图、播放器、监听器以及待处理的消息
     */
    public void release() {
        // Removes every child, but only thumbView is cleared; the other view fields keep their
        // references. Removing callbacks with a null token drops every pending hide, and nulling
        // the handler stops showControls and showTopLayout from scheduling new ones.
        removeAllViews();
        if (thumbView != null) {
            ImageLoader.clearView(getContext(), thumbView);
            thumbView = null;
        }
        player = null;
        videoControllerListener = null;
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler = null;
        }
    }

    protected abstract View getTopLayout();

    protected abstract View getBottomLayout();

    protected abstract View getLoadingLayout();

    protected abstract View getNormalLayout();

    protected abstract View getErrorLayout();

    public void setOnVideoControllerListener(VideoControllerListener l) {
        videoControllerListener = l;
    }

    public View getBottomView() {
        return bottomView;
    }

    public View getTopView() {
        return topView;
    }

    public void setPlaceDefaultDrawable(int placeholderDrawable) {
        this.placeholderDrawable = placeholderDrawable;
    }

    public void onVideoInfoSet(VideoInfo videoInfo) {
    }

    public boolean isFullScreenMode() {
        return isFullScreen;
    }

    public void setOpenRotation(boolean openRotation) {
        this.openRotation = openRotation;
    }

    /**
     * 是否根据设备旋转切换屏幕方向
     */
    public boolean isOpenRotation() {
        return openRotation;
    }


    /**
     * Flips isFullScreen before calling the player. Live streams enter full screen forced into
     * portrait; other videos enter landscape without forcing.
     */
    public void toggleFullScreen() {
        if (player == null) {
            return;
        }

        isFullScreen = !isFullScreen;
        if (isFullScreen) {
            boolean force = isLive;
            int enterOrientation = isLive ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            player.enterFullScreen(force, enterOrientation);
        } else {
            player.exitFullScreen();
        }
        notifyFullScreen();
    }

    /**
     * 设置屏幕方向，在全屏的时候 切换到对应方向的全屏
     */
    public void setScreenOrientation(int orientation) {
        if (player == null) {
            return;
        }
        // Kept so that a move between the two landscape orientations only re-orients the player
        // instead of entering full screen again.
        boolean lastFullState = isFullScreen;

        // Orientation values outside these four leave isFullScreen as it was.
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                isFullScreen = false;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                isFullScreen = true;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                isFullScreen = true;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                isFullScreen = false;
                break;

        }

        // Example: going from landscape full screen to reverse landscape keeps isFullScreen true,
        // so only setOrientation runs; going from portrait to landscape enters full screen
        // unforced. Any non-full-screen state calls exitFullScreen, even when the player is
        // already out of full screen, and the listener is notified on every call.
        if (isFullScreen) {
            if (lastFullState == isFullScreen) {
                player.setOrientation(orientation);
            } else {
                boolean force = false;
                player.enterFullScreen(force, orientation);
            }

        } else {
            player.exitFullScreen();
        }

        notifyFullScreen();
    }

    private void notifyFullScreen() {
        if (videoControllerListener != null) {
            videoControllerListener.onFullScreenChanged(isFullScreen);
        }
    }

    // 自动方向变化
    class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            LogUtil.d(logTag, "orientation = " + orientation);

            // 直播 或 未开启旋转 时都不设置
            if (isLive || !openRotation) {
                return;
            }

            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;
            }

            int newOrientation = calculateOrientation(orientation);
            // Only a change of band reaches setScreenOrientation, so small wobbles within one
            // orientation cause no player calls.
            if (newOrientation == BaseMediaController.this.orientation) {
                return;
            }

            BaseMediaController.this.orientation = newOrientation;
            setScreenOrientation(BaseMediaController.this.orientation);
        }

    }

    /**
     * The switch is on the last chosen orientation, and angles between the bands, such as 45 or
     * 300, keep it, which gives hysteresis. Example: from portrait, 270 lies in 261 to 279 and
     * gives landscape, while 90 gives reverse landscape; from landscape, 5 or 355 gives portrait.
     * Reverse portrait is never chosen here.
     */
    private int calculateOrientation(int orientation) {
        if (orientation < 0) {
            return this.orientation;
        }

        int newOrientation = this.orientation;
        switch (this.orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                if (isLandscapeAngle(orientation)) {
                    newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
                if (isReverseLandscapeAngle(orientation)) {
                    newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;

                }
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                if (isReverseLandscapeAngle(orientation)) {
                    newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;

                }
                if (isPortraitAngle(orientation)) {
                    newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                if (isPortraitAngle(orientation)) {
                    newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                if (isLandscapeAngle(orientation)) {
                    newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
                break;
        }


        return newOrientation;
    }

    /**
     * True for 0 to 9 and 351 to 359 degrees.
     */
    private boolean isPortraitAngle(int angle) {
        return angle < 10 || angle > 350;
    }


    /**
     * True for 261 to 279 degrees, which map to landscape.
     */
    private boolean isLandscapeAngle(int angle) {
        return angle > 260 && angle < 280;
    }

    /**
     * True for 81 to 99 degrees, which map to reverse landscape.
     */
    private boolean isReverseLandscapeAngle(int angle) {
        return angle > 80 && angle < 100;
    }

    private void initOrientation() {
        if (isOpenRotation()) {
            updateRotationListener();
            // 开启监听系统设置里是否屏幕旋转
            settingsObserver = new SettingsObserver(null);
            settingsObserver.register();
        }
    }


    // 监听系统"自动旋转屏幕"
    class SettingsObserver extends ContentObserver {
        public SettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Re-reads the auto-rotate setting on each change so the sensor listener follows it.
            updateRotationListener();
        }

        public void register() {
            context.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false, this);
        }

        public void unregister() {
            context.getContentResolver().unregisterContentObserver(this);
        }
    }


    private void updateRotationListener() {
        try {
            // A value of 1 means system auto-rotate is on; only then is the sensor listener
            // created (once, lazily) and enabled, and only if the device can detect orientation.
            // When auto-rotate is off, an existing listener is disabled but kept.
            if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                {
                    if (orientationListener == null)
                        orientationListener = new OrientationListener(context);
                    if (orientationListener.canDetectOrientation())
                        orientationListener.enable();
                }
            } else {
                if (orientationListener != null)
                    orientationListener.disable();
            }
        } catch (Settings.SettingNotFoundException e) {
            // If the setting is missing, the listener keeps its current state.
            e.printStackTrace();
        }
    }

    /**
     * The volume receiver follows attach and detach, but the orientation listener and settings
     * observer are released only here, so owners must call this when they are done with the
     * controller.
     */
    public void stopOrientationListeners() {
        if (orientationListener != null)
            orientationListener.disable();
        if (settingsObserver != null) {
            settingsObserver.unregister();
        }
    }

    /**
     * Every method has an empty default, so implementers override only the events they handle.
     */
    public interface VideoControllerListener {

        default void onMessage(String msg) {
        }

        default void onProgress(float percent) {
        }

        /**
         * when seek to a position
         */
        default void onSeek(long newPosition) {
        }

        default void onPlayStateChanged(boolean isPlaying, boolean immediate) {
        }

        default void onPause2(boolean isPaused) {
        }

        default void onResume2() {
        }

        default void onNextVideo() {
        }

        default void onRetry2() {
        }

        default void onBack() {
        }

        default void onComplete() {
        }

        default void onEnterFullScreen(boolean isSwitch) {
        }


        /**
         * notify full screen mode changed.
         */
        default void onFullScreenChanged(boolean isFullScreen) {
        }

        /**
         * notify mute state changed, when the volume crosses zero
         */
        default void onMuteChanged(boolean isMuted) {
        }

        default void onLockChanged(boolean isOffLocked) {
        }

        default void onRotationChanged(boolean isLandscape) {
        }

        default void onSkipChanged(boolean skipChanged) {
        }
            // Calls of the list controller and of the detail pages' controllers.
        default void onSeekBarTouch(boolean touching, boolean fromUser) {
        }

        default void onSpeedChanged(float speed) {
        }

        default void onFullVideoClick(boolean clicked) {
        }

        default void onMuteClick(boolean muted) {
        }

        default void onRetryClick() {
        }

        default void onShareClick() {
        }

        default void onReplayClick() {
        }

        default void onStartClick(boolean keepPlay) {
        }

        default void onPauseClick() {
        }

        default void onSeekBarClick(long millis) {
        }

        default void onDoubleClick() {
        }

        default void onFollowRequested(String type) {
        }

        default void onControllerVisibilityChanged(boolean visible) {
        }

        default void onAdDetailClick(String url) {
        }

        default void onAdSkipClick(boolean allAd) {
        }

        default void onMoreClick() {
        }

        default void onPlaybackBlockedChanged(boolean blocked) {
        }

        default void onSpecialStyleChanged(boolean specialStyle) {
        }

        default void onScreenModeChanged(boolean enabled, boolean fromUser) {
        }

        default void onFullScreenSwitched(boolean fullScreen, boolean byUser) {
        }

        default void onQualityChanged() {
        }

        default void onLockScreenChanged(boolean locked) {
        }
    }

    /**
     * Pausing through this path passes false to onPause2.
     */
    protected void togglePlayPause() {
        if (player == null) {
            return;
        }

        if (isPlaying()) {
            pause(false);
        } else {
            play();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * The argument is only passed on to onPause2. On Wi-Fi, the global skip flag is set if it is
     * not set already.
     */
    public void pause(boolean isPaused) {
        if (player != null) {
            player.pause();
        }

        if (videoControllerListener != null) {
            videoControllerListener.onPause2(isPaused);
        }
        if (NetworkUtil.isWifiConnected()) {
            if (!AppConfig.skipFlag) {
                setSkipFlag();
            }
        }

    }

    public void play() {
        if (player != null) {
            player.start();
        }

        if (videoControllerListener != null) {
            videoControllerListener.onResume2();
        }
    }


    /**
     * Shows the loading layer before asking the player to start at the position; onPlayStart later
     * returns to the normal layer while loading is visible.
     */
    public void seekTo(long position) {
        showLoading();
        if (player != null) {
            player.startAt(position);
        }
        if (videoControllerListener != null) {
            videoControllerListener.onSeek(position);
        }
    }

    public boolean isMuted() {
        return isMuted;
    }

    /**
     * Muting here only sets the player volume to 0 or 1 and leaves the system stream volume
     * unchanged.
     */
    public void toggleMute() {
        isMuted = !isMuted;
        applyVolume();
    }

    public void onRetry() {

    }

    public void onNext() {

    }



    protected void resetPlayer() {
        if (player == null) {
            return;
        }

        player.requestAudioFocus();
    }

    public void applyVolume() {
        if (player == null) {
            return;
        }
        player.setVolume(isMuted ? 0 : 1f);
    }

    public void syncVolume() {
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Stores the current music stream volume before checking whether it crossed zero.
        VolumeManager.saveVolume(context, volume);
        onVolumeChanged(volume);
    }


    protected void onVolumeChanged(int volume) {
        // Fires only when the volume moves across zero. Example: lastVolume 0 then 5 notifies, 3
        // then 7 does not, and 4 then 0 notifies. The callback carries the isMuted flag, not the
        // volume.
        if ((lastVolume <= 0 && volume > 0) || (lastVolume > 0 && volume <= 0)) {
            if (videoControllerListener != null) {
                videoControllerListener.onMuteChanged(isMuted);
            }
        }
        lastVolume = volume;
    }

    /**
     * 播放准备好时调用，同步全屏状态和音量并显示正常布局
     */
    public void onVideoReady() {
        if (player == null) {
            return;
        }

        isThumbShowing = false;
        // Takes the full-screen state from the player rather than the local flag, so the two agree
        // once playback is ready.
        isFullScreen = player.isFullScreen();

        applyVolume();

        showNormal();
    }

    /**
     * 隐藏封面图
     */
    public void hideThumbnail() {
        if (thumbView != null && thumbView.getVisibility() == VISIBLE) {
            thumbView.setVisibility(GONE);
        }
    }

    /**
     * 播放开始，隐藏封面图，若正在 loading 则切换到正常布局
     */
    public void onPlayStart() {
        isThumbShowing = false;
        if (thumbView != null && thumbView.getVisibility() == VISIBLE) {
            thumbView.setVisibility(GONE);
        }

        //确保播放的时候 一直不处于loading的状态
        if (loadingView != null && loadingView.getVisibility() == VISIBLE) {
            showNormal();
        }
    }

    public void onStop() {

    }

    /** The player paused: the controls come up so the paused state shows. */
    public void onStart() {
        showControlsDefault();
    }

    public void onControllerShown() {
        showControlsDefault();
    }

    public void onControllerHidden() {
        showControlsDefault();
    }


    public void displayThumbnail() {
        isThumbShowing = true;
        // Changes the view only when it is GONE, so an INVISIBLE thumbnail stays invisible.
        if (thumbView != null && thumbView.getVisibility() == GONE) {
            thumbView.setVisibility(VISIBLE);
        }
    }


    public void showNetworkError() {
        // The loading layer shows in either case; the toast appears only when there is no
        // connection at all.
        showLoading();
        if (!NetworkUtil.isNetworkConnected()) {
            new ToastUtil(context).show(context.getString(R.string.network_not_connected));
        }
    }


    public void onPlayFailed(String msg) {
        showError();
    }

    public void setSkipFlag() {
        AppConfig.skipFlag = true;
    }

    public void onSoundBtnClick() {

    }

    /**
     * Returns 30 percent of the music stream maximum using integer division; for example, a
     * maximum of 15 gives 45 / 10 = 4. It returns 3 when there is no AudioManager.
     */
    public int getDefaultVolume() {
        if (audioManager != null) {
            final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            return maxVolume * 3 / 10;
        }
        return 3;
    }

    class VolumeReceiver extends BroadcastReceiver {

        private VolumeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each system volume-change broadcast triggers a resync, which may report a mute
            // change.
            String action = intent.getAction();
            // 媒体音量
            if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                syncVolume();
            }
        }

    }

    protected @SuppressLint("HandlerLeak")
    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideControls();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 注册音量接收器
     */
    public void registerVolumeReceiver() {
        // 注册接受者
        volumeReceiver = new VolumeReceiver();
        // Each call creates a new receiver and replaces the field, so calls must alternate with
        // unregisterVolumeReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(volumeReceiver, filter);
    }

    /**
     * 注销音量接收器
     */
    public void unregisterVolumeReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; the
        // exception is caught and printed so detaching does not fail on it.
        try {
            context.unregisterReceiver(volumeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, so volume updates arrive only while the
        // controller is attached.
        registerVolumeReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterVolumeReceiver();
    }
}

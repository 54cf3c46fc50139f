/*
 * Drives the on-screen controls of a video player shown in a list or full screen. The base
 * controller requests the top, bottom, loading, error and normal layouts from the get…Layout
 * methods. setupViews binds their views, and setupClickListener wires listeners that use those
 * bound views. Clicks go through onClick to play/pause, mute, full screen, speed choice, an
 * aspect-ratio popup, retry and share, and many are forwarded to videoControllerListener. In full
 * screen, drags become seek, volume or brightness gestures, each with a floating dialog; gesture
 * and seek-bar seeks share the isSeeking flag that pauses updateProgress until shortly after
 * seekTo2. Network callbacks, registered while attached, show or hide a mobile-data notice, and
 * chosen speeds are cached per video id and reapplied in onVideoReady.
 */
package com.tortemex.news2.widget;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.VideoFullUnit;

import unnamed.AppConfig;
import unnamed.VideoSettings;
import unnamed.VideoUtils;
import unnamed.ScreenUtil;
import unnamed.DialogUtils;
import unnamed.NetworkMonitor;
import unnamed.NetworkChangeListener;
import unnamed.BrightnessHelper;
import unnamed.LogUtil;

/**
 * The class implements the click, touch, seek-bar and network listener interfaces itself, so one
 * instance receives every click, drag, seek and connectivity event from its own child views.
 */
public class VideoListController extends BaseMediaController implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, NetworkChangeListener {

    protected TextView errorText, errCodeText;
    protected View errorRetryView, titleLayout, backView;
    /**
     * A new popup is built on every showRatioPopup call and stored here; dismissRatioPopup
     * dismisses it and clears the field.
     */
    private PopupWindow ratioPopup;

    /**
     * isGesturing is true from the moment a full-screen drag passes the 80-pixel threshold until
     * ACTION_UP. progressGestureEnabled decides whether a horizontal drag may change the position.
     */
    protected boolean isGesturing = false, progressGestureEnabled = true;
    /**
     * Drag offsets are always measured from these touch-down coordinates, not from the previous
     * move event, so every value derived from a drag is relative to where the finger first landed.
     */
    protected float touchDownX, touchDownY;
    /**
     * Cleared while the Lottie start animation runs, so taps on the start button are ignored until
     * the animation ends.
     */
    private boolean isStartEnabled = true;
    /**
     * 是滑动屏幕音量变化
     */
    protected boolean isVolumeGesture, isBrightnessGesture, isProgressGesture,
            isSeeking, isRightSideTouch;
    /**
     * seekStartPosition is the player position when a horizontal drag is recognised;
     * targetSeekPosition is the clamped position derived from the drag, applied on ACTION_UP.
     */
    protected int seekStartPosition, targetSeekPosition;
    /**
     * Music-stream volume captured when a volume drag starts; later vertical movement is added to
     * this base instead of to the current volume.
     */
    protected int startVolume;
    /**
     * Window brightness in the range 0..1, captured when a brightness drag starts; it stays -1
     * until then, and notifyFullScreen restores brightness only when this is above 0.
     */
    protected float brightness = -1.0f;
    /**
     * The main constructor sets hasPendingSeek to true, which makes onVideoReady seek to
     * defaultTimeout; shareEnabled takes the constructor's shareHide argument and gates the
     * full-screen share button.
     */
    protected boolean hasPendingSeek = false, shareEnabled = true;
    /**
     * Each dialog is created on first use and then reused; the dismiss methods only hide it, and
     * they null-check because a gesture may never have created it.
     */
    protected Dialog progressDialog, volumeDialog, brightnessDialog;
    protected TextView progressTimeText;
    protected ProgressBar volumeProgressBar, brightnessProgressBar;
    protected ImageView volumeIcon, brightnessIcon;
    /**
     * Seek-bar progress last set by the user's finger, or 0 when the change came from code;
     * updateProgress moves seekBar2 only once playback progress reaches this value.
     */
    private int trackingProgress = 0;
    /**
     * Read in pixels once when the instance is created; the gesture maths below divides by these
     * values.
     */
    protected int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels, screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
    /**
     * Created on the first brightness drag from the themed activity, and reused to restore
     * brightness when leaving full screen.
     */
    protected BrightnessHelper brightnessHelper;

    protected ImageView shareView, cancelMuteDialogView;
    protected View moreView, fullLayout;
    protected TextView titleText, currentTimeText, totalTimeText, fullText, flowToastText;
    protected SeekBar seekBar2;
    protected ImageView volumeView;
    protected ImageView fullscreenView;
    protected GalleryListRecyclingImageView fullImage;
    protected LottieAnimationView startAnimView;
    protected TextView speedText, superSpeedText, higherSpeedText, highSpeedText, standardSpeedText, lowSpeedText;
    protected LinearLayout bottomSpeedLayout, speedLayout;

    /**
     * Every other constructor ends up here. It reads the stored mute state, marks a pending start
     * seek for onVideoReady and passes Gravity.CENTER to the base controller.
     */
    public VideoListController(Context context, AttributeSet attrs, boolean isLiveStream, boolean isVideoList, boolean canSwitchQuality, boolean shareHide) {
        super(context, attrs, isLiveStream, isVideoList, canSwitchQuality, Gravity.CENTER);
        isMuted = VideoSettings.getInstance().isMuted();
        hasPendingSeek = true;
        shareEnabled = shareHide;
    }

    /**
     * Chains through the three-argument form below with false, ending at the main constructor with
     * shareEnabled false.
     */
    public VideoListController(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    /**
     * The literal true lands in the shareHide slot of the five-argument constructor, so instances
     * built this way start with shareEnabled true and no AttributeSet.
     */
    public VideoListController(Context context, boolean isLiveStream, boolean isVideoList) {
        this(context, null, isLiveStream, isVideoList, true);
    }

    /**
     * Passes false in the isLiveStream slot and this method's third parameter in the isVideoList
     * slot of the four-argument constructor.
     */
    public VideoListController(Context context, AttributeSet attrs, boolean isLiveStream) {
        this(context, attrs, false, isLiveStream);
    }

    /**
     * Fixes canSwitchQuality to true and shareHide to false, so share stays hidden in full screen.
     */
    public VideoListController(Context context, AttributeSet attrs, boolean isLiveStream, boolean isVideoList) {
        this(context, attrs, isLiveStream, isVideoList, true, false);
    }

    /**
     * Same as the four-argument form, except the caller chooses shareHide, which becomes
     * shareEnabled.
     */
    public VideoListController(Context context, AttributeSet attrs, boolean isLiveStream, boolean isVideoList, boolean shareHide) {
        this(context, attrs, isLiveStream, isVideoList, true, shareHide);
    }

    /**
     * Each layout below is inflated without a parent, so the returned view is not yet attached to
     * this controller.
     */
    @Override
    protected View getTopLayout() {
        return inflater.inflate(R.layout.controller_top_layout, null);
    }

    @Override
    protected View getBottomLayout() {
        return inflater.inflate(R.layout.controller_bottom_layout, null);
    }

    @Override
    protected View getLoadingLayout() {
        return inflater.inflate(R.layout.controller_loading_layout, null);
    }

    @Override
    protected View getErrorLayout() {
        return inflater.inflate(R.layout.controller_error_layout, null);
    }

    @Override
    protected View getNormalLayout() {
        return inflater.inflate(R.layout.controller_normal_layout, null);
    }


    /**
     * Calls super first, then looks views up by id in this controller's hierarchy. It ends by
     * matching the full-screen icon to the current mode, showing the loading view and hiding the
     * controls, so a new controller starts in the loading state.
     */
    @Override
    protected void setupViews() {
        super.setupViews();
        errCodeText = (TextView) findViewById(R.id.err_code);
        errorText = (TextView) findViewById(R.id.error_text);
        errorRetryView = findViewById(R.id.error_retry);

        titleLayout = findViewById(R.id.title_layout);
        backView = findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        moreView = findViewById(R.id.more);
        cancelMuteDialogView = (ImageView) findViewById(R.id.cancel_mute_dialog);
        currentTimeText = (TextView) findViewById(R.id.current);
        totalTimeText = (TextView) findViewById(R.id.total);
        volumeView = (ImageView) findViewById(com.tortemex.news2gp2.R.id.volume);
        fullscreenView = (ImageView) findViewById(R.id.fullscreen);
        seekBar2 = (SeekBar) findViewById(R.id.seekbar);
        bottomSpeedLayout = (LinearLayout) findViewById(R.id.layout_bottom_speed);
        speedText = (TextView) findViewById(R.id.txt_speed);
        fullLayout = findViewById(R.id.full_layout);
        fullImage = (GalleryListRecyclingImageView) findViewById(R.id.full_img);
        fullText = (TextView) findViewById(R.id.full_text);

        // The Lottie view also serves as the play/pause button; its background drawable is swapped
        // to show play, pause or replay.
        startAnimView = (LottieAnimationView) findViewById(R.id.start);
        flowToastText = (TextView) findViewById(R.id.flow_toast);

        shareView = findViewById(R.id.detail_share_point);

        speedLayout = findViewById(R.id.layout_speed);
        superSpeedText = (TextView) findViewById(R.id.txt_controller_speed_supper);
        higherSpeedText = (TextView) findViewById(R.id.txt_controller_speed_higher);
        highSpeedText = (TextView) findViewById(R.id.txt_controller_speed_high);
        standardSpeedText = (TextView) findViewById(R.id.txt_controller_speed_standard);
        lowSpeedText = (TextView) findViewById(R.id.txt_controller_speed_low);

        // These calls read fields bound just above, so they must stay after the lookups.
        updateFullscreenIcon(fullscreenView);
        showLoading();
        hideControls();
    }

    /**
     * Uses the bound views directly, so it needs setupViews to have run first. Only fullLayout is
     * null-checked, because it is optional in the layout.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void setupClickListener() {
        super.setupClickListener();
        setOnTouchListener(this);
        errorRetryView.setOnClickListener(this);
        volumeView.setOnClickListener(this);
        fullscreenView.setOnClickListener(this);
        backView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        startAnimView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        seekBar2.setOnSeekBarChangeListener(this);
        bottomSpeedLayout.setOnClickListener(this);
        superSpeedText.setOnClickListener(this);
        higherSpeedText.setOnClickListener(this);
        highSpeedText.setOnClickListener(this);
        standardSpeedText.setOnClickListener(this);
        lowSpeedText.setOnClickListener(this);
        if (fullLayout != null) {
            fullLayout.setOnClickListener(this);
        }

        // Toggles isStartEnabled around the animation, which the start case in onClick checks
        // before acting.
        startAnimView.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                isStartEnabled = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isStartEnabled = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        // onStartTouch returns false, so the SeekBar still receives and handles every touch
        // itself.
        seekBar2.setOnTouchListener((v, event) -> onStartTouch(v, event));
    }

    /**
     * 进度条按下/抬起时，非全屏下通知监听器
     *
     * @param v     v
     * @param event event
     * @return 继续传递event
     */
    private boolean onStartTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // isPaused stays true from finger down until up or cancel; the listener hears of
                // seek-bar touches only outside full screen.
                isPaused = true;
                if (videoControllerListener != null && !isFullScreenMode()) {
                    videoControllerListener.onSeekBarTouch(true, false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // Cancel is handled like up, so isPaused is reset even when the gesture is
            // interrupted.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isPaused = false;
                if (videoControllerListener != null && !isFullScreenMode()) {
                    videoControllerListener.onSeekBarTouch(false, false);
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        // videoInfo is read without a null check, so this method needs a non-null argument.
        super.setVideoInfo(videoInfo);

        setTitle(videoInfo.getTitle());
        setFullVideoTag(videoInfo.getVideoFull());
        // VideoDetailController instances skip the mobile-data text; other instances get the file
        // size formatted as kilobytes.
        if (!(this instanceof VideoDetailController)) {
            setFlowToast(VideoUtils.toKilobytesText(videoInfo.getFileSize()));
        }
    }

    @Override
    public void onVideoInfoSet(VideoInfo videoInfo) {
        // Unlike setVideoInfo, a null argument is accepted: super runs, then the method returns
        // without touching the stored info.
        super.onVideoInfoSet(videoInfo);
        if (videoInfo == null) {
            return;
        }
        this.videoInfo = videoInfo;
        setFullVideoTag(videoInfo.getVideoFull());
    }

    /**
     * 影响播放器控制条上的标题
     *
     * @param title 标题
     */
    private void setTitle(String title) {
        titleText.setText(title);
    }


    /**
     * Updates the logo and text only when both are non-empty; otherwise whatever the views already
     * show is left in place.
     */
    private void setFullVideoTag(VideoFullUnit videoFull) {
        if (videoFull != null && !TextUtils.isEmpty(videoFull.getFullScreenLogo()) && !TextUtils.isEmpty(videoFull.getFullScreenText())) {
            if (fullImage != null) {
                fullImage.setImageUrl(videoFull.getFullScreenLogo());
            }
            if (fullText != null) {
                fullText.setText(videoFull.getFullScreenText());
            }
        }
    }

    /**
     * An empty or null size selects the notice with no size; otherwise the size fills the format
     * string of the data-use notice.
     */
    public void setFlowToast(String size) {
        if (TextUtils.isEmpty(size)) {
            flowToastText.setText(String.format(getResources().getString(R.string.mobile_play_toast_no_flow)));
        } else {
            flowToastText.setText(String.format(getResources().getString(R.string.mobile_play_toast_text_flow), size));
        }
    }

    public void setDuration(long duration) {
        totalTimeText.setText(VideoUtils.formatDuration(duration));
    }

    public void setCurrentTime(long currentTime) {
        currentTimeText.setText(VideoUtils.formatDuration(currentTime));
    }

    /**
     * Skipped during a seek so playback ticks cannot pull the bar away from the seek target.
     * duration must be non-zero, and the callers in this class check that it is positive.
     */
    protected void updateProgress(long currentTime, long duration) {
        if (isSeeking) {
            return;
        }
        setCurrentTime(currentTime);
        // Percentage of the 0..100 bar; e.g. currentTime 30000 and duration 120000 give
        // 30000*100/120000 = 25.
        int progress = (int) (currentTime * 100 / duration);


        // getBufferedPercent is multiplied by 100 here, so it is treated as a fraction; 0.6
        // becomes a secondary progress of 60.
        int bufferProgress = (int) (player.getBufferedPercent() * 100);
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
        // While the user's last drag is ahead of playback, seekBar2 is left alone; e.g. a drag to
        // 70 keeps the bar at 70 until progress reaches 70.
        if (seekBar2 != null && progress >= trackingProgress) {
            seekBar2.setProgress(progress);
            seekBar2.setSecondaryProgress(bufferProgress);
        }
    }

    /**
     * Maps the player's exact speed to a label and highlights the matching option after resetting
     * all of them to white. -1 counts as standard; any other value leaves every option white with
     * the standard label.
     */
    private void updateSpeedText() {
        if (player != null) {
            resetSpeedColors();
            String text = context.getString(R.string.speed_standard);
            // Exact float comparison works because every speed set in this class comes from these
            // same literals.
            if (player.getSpeed() == 2.0f) {
                text = context.getString(R.string.speed_super);
                superSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.day_F54343_night_D33939));
            } else if (player.getSpeed() == 1.5f) {
                text = context.getString(R.string.speed_higher);
                higherSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.day_F54343_night_D33939));
            } else if (player.getSpeed() == 1.25f) {
                text = context.getString(R.string.speed_high);
                highSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.day_F54343_night_D33939));
            } else if (player.getSpeed() == 1f) {
                text = context.getString(R.string.speed_standard);
                standardSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.day_F54343_night_D33939));
            } else if (player.getSpeed() == 0.75f) {
                text = context.getString(R.string.speed_low);
                lowSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.day_F54343_night_D33939));
            } else if (player.getSpeed() == -1f) {
                text = context.getString(R.string.speed_standard);
                standardSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.day_F54343_night_D33939));
            }
            speedText.setText(text);
        }
    }

    /**
     * Closes the speed list and refreshes the label and highlight to the speed just applied.
     */
    private void hideSpeedLayout() {
        speedLayout.setVisibility(GONE);
        updateSpeedText();
    }

    private void resetSpeedColors() {
        superSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        higherSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        highSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        standardSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        lowSpeedText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * Used by the speed options in onClick, so the listener is told about the change.
     */
    protected void setSpeed(float speed) {
        applySpeed(speed, true);
    }

    /**
     * isFromClick false lets onVideoReady reapply a cached speed without reporting it. videoInfo
     * must be non-null, because the speed is cached under its id for the next onVideoReady.
     */
    protected void applySpeed(float speed, boolean isFromClick) {
        if (videoControllerListener != null && isFromClick) {
            videoControllerListener.onSpeedChanged(speed);
        }
        if (player != null) {
            player.setSpeed(speed);
        }
        hideSpeedLayout();
        VideoUtils.putCachedValue(videoInfo.getId(), speed);
    }

    @Override
    public void showControls(int timeout) {
        super.showControls(timeout);

        // The start button only appears when the mobile-data notice is gone, so the two never show
        // at the same time.
        if (flowToastText.getVisibility() == GONE) {
            startAnimView.setVisibility(VISIBLE);
        }

        updateSpeedText();
    }

    @Override
    public void hideControls() {
        super.hideControls();
        // Also closes the cancel-mute hint and the speed list, so no overlay is left open when the
        // controls hide.
        startAnimView.setVisibility(GONE);
        if (cancelMuteDialogView.getVisibility() == VISIBLE) {
            cancelMuteDialogView.setVisibility(GONE);
        }
        if (speedLayout != null) {
            speedLayout.setVisibility(GONE);
        }
    }

    @Override
    public void toggleMute() {
        super.toggleMute();
        // The first unmute is written to the "volume" preferences file once; after
        // hasSwitchedMuteVolume is true, later toggles do not write again.
        if (!isMuted && !hasSwitchedMuteVolume) {
            hasSwitchedMuteVolume = true;
            context.getSharedPreferences("volume", Context.MODE_PRIVATE).edit().putBoolean("already_switched_mute_volume", hasSwitchedMuteVolume).apply();
        }
    }

    @Override
    public void toggleFullScreen() {
        super.toggleFullScreen();
        // Runs after the base toggle, so isFullScreen already holds the new mode when icons and
        // visibility are updated.
        notifyFullScreen();
    }

    @Override
    public void setScreenOrientation(int orientation) {
        super.setScreenOrientation(orientation);
        notifyFullScreen();
    }

    /**
     * Updates the views that depend on the mode. The speed entry shows only when isSpeedAvailable
     * allows it, and the speed list is always closed. The full-video badge shows only in full
     * screen and only when both its logo and text exist. Brightness is restored on leaving full
     * screen if a drag captured a value, and share shows only in full screen when shareEnabled.
     * videoInfo must be non-null.
     */
    public void notifyFullScreen() {
        updateFullscreenIcon(fullscreenView);
        bottomSpeedLayout.setVisibility(isSpeedAvailable() ? VISIBLE : GONE);
        speedLayout.setVisibility(GONE);

        if (videoInfo.getVideoFull() != null && !TextUtils.isEmpty(videoInfo.getVideoFull().getFullScreenLogo()) &&
                !TextUtils.isEmpty(videoInfo.getVideoFull().getFullScreenText())) {
            if (fullLayout != null) {
                fullLayout.setVisibility(isFullScreen ? VISIBLE : GONE);
            }
        }

        if (!isFullScreen && brightness > 0 && brightnessHelper != null) {
            brightnessHelper.restoreBrightness();
        }
        shareView.setVisibility(shareEnabled && isFullScreen ? VISIBLE : GONE);
    }

    /**
     * 是否显示倍速入口
     *
     * @return 开启判断
     */
    private boolean isSpeedAvailable() {
        // True only on Android 6 or later, for non-live video, in full screen; all three must
        // hold.
        return VideoUtils.isAndroid6OrLater()
                && !isLive//非直播
                && isFullScreen//全屏
                ;
    }

    /**
     * fullscreen icon
     */
    public void updateFullscreenIcon(ImageView fullscreen) {
        // The back button is shown only in full screen, where its click in onClick leaves full
        // screen.
        if (fullscreen != null) {
            fullscreen.setImageResource(isFullScreen ? R.drawable.ivideo_exit_screen : R.drawable.ivideo_full_screen);
        }
        if (backView != null) {
            backView.setVisibility(isFullScreen ? VISIBLE : GONE);
        }
    }


    @Override
    public void applyVolume() {
        super.applyVolume();
        // Mute is stored globally only for the "video_list_body" type, so the choice carries
        // across items of that type; other types change only this player.
        if (videoInfo != null && "video_list_body".equals(videoInfo.getVideoType())) {
            VideoSettings.getInstance().setMuted(isMuted);
        }
        // Unmuting removes the cancel-mute hint, since there is nothing left to cancel.
        if (!isMuted && cancelMuteDialogView.getVisibility() == VISIBLE) {
            cancelMuteDialogView.setVisibility(GONE);
        }
        updateMuteIcon(volumeView);
    }

    public void updateMuteIcon(ImageView mute) {
        if (mute != null) {
            mute.setImageResource(isMuted ? R.drawable.video_mute : R.drawable.video_unmute);
        }
    }

    // ||=============================================================================||
    // ||                                                                             ||
    // ||                           音量操作                                            ||
    // ||                                                                             ||
    // ||=============================================================================||


    @Override
    public void setIsVideoList(boolean isVideoList) {
        super.setIsVideoList(isVideoList);
        // Reads the field after super has set it; a list player writes its current mute state to
        // the shared settings.
        if (this.isVideoList) {
            VideoSettings.getInstance().setMuted(isMuted);
        }
    }

    // ||=============================================================================||
    // ||                                                                             ||
    // ||                           按键点击处理                                        ||
    // ||                                                                             ||
    // ||=============================================================================||

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids with no case are ignored.
        switch (view.getId()) {
            case R.id.full_layout:
                if (videoControllerListener != null) {
                    videoControllerListener.onFullVideoClick(true);
                }
                toggleFullScreen();
                break;
            // While the thumbnail shows, a tap replays from 0; otherwise it toggles play/pause.
            // Either way the controls are then shown with the default timeout.
            case R.id.start:
                if (isStartEnabled) {
                    if (isThumbShowing) {
                        initOrientation();
                        updatePlayButton(false);
                    } else {
                        togglePlayPause();
                        updatePlayButton(true);
                    }
                    showControlsDefault();
                }
                break;
            // Opens the speed list and sends -1.0f, not a real speed, to the listener.
            case R.id.layout_bottom_speed:
                showControlsDefault();
                speedLayout.setVisibility(VISIBLE);
                if (videoControllerListener != null) {
                    videoControllerListener.onSpeedChanged(-1.0f);
                }
                break;
            // Each option passes one of the exact values updateSpeedText recognises.
            case R.id.txt_controller_speed_supper:
                setSpeed(2.0f);
                break;
            case R.id.txt_controller_speed_higher:
                setSpeed(1.5f);
                break;
            case R.id.txt_controller_speed_high:
                setSpeed(1.25f);
                break;
            case R.id.txt_controller_speed_standard:
                setSpeed(1.0f);
                break;
            case R.id.txt_controller_speed_low:
                setSpeed(0.75f);
                break;
            // The listener receives isMuted after the toggle, so it sees the new state.
            case com.tortemex.news2gp2.R.id.volume:
                toggleMute();
                if (videoControllerListener != null) {
                    videoControllerListener.onMuteClick(isMuted);
                }
                break;
            // Back acts only in full screen; in other modes the click does nothing.
            case R.id.back:
                if (isFullScreen) {
                    toggleFullScreen();
                }
                break;
            case R.id.fullscreen:
                toggleFullScreen();
                break;
            case R.id.more:
                showRatioPopup();
                break;
            case R.id.error_retry:
                showLoading();
                if (videoControllerListener != null) {
                    videoControllerListener.onRetryClick();
                }
                break;
            // With no listener the click does nothing. In full screen with sharing on, the
            // controls hide before the listener is told.
            case R.id.detail_share_point:
                if (videoControllerListener != null) {
                    if (shareEnabled && isFullScreen) {
                        hideControls();
                    }
                    videoControllerListener.onShareClick();
                }
                break;
        }
    }

    /**
     * 从头重新播放
     */
    protected void initOrientation() {
        // Restarts playback from position 0 and tells the listener a replay was requested.
        seekTo(0);
        if (videoControllerListener != null) {
            videoControllerListener.onReplayClick();
        }
    }

    public void setStartPauseBtnState(boolean isPause) {
        // Skipped while the animation runs, so a static background cannot replace its frames
        // mid-play. A paused state gets the 01 drawable, otherwise the 29 drawable.
        if (startAnimView != null && !startAnimView.isAnimating()) {
            if (isPause) {
                startAnimView.setBackgroundResource(R.drawable.video_play_01);
            } else {
                startAnimView.setBackgroundResource(R.drawable.video_play_29);
            }
        }
    }

    public void updatePlayButton(boolean isClick) {
        // Both isClick branches pick the drawable the same way, from player.isPaused, so only the
        // player's state affects the result; nothing changes while animating or without a player.
        if(player != null && startAnimView != null && !startAnimView.isAnimating()){
            if(isClick){
                if (player.isPaused()) {
                    startAnimView.setBackgroundResource(R.drawable.video_play_01);
                } else {
                    startAnimView.setBackgroundResource(R.drawable.video_play_29);
                }
            }else{
                if (player.isPaused()) {
                    startAnimView.setBackgroundResource(R.drawable.video_play_01);
                } else {
                    startAnimView.setBackgroundResource(R.drawable.video_play_29);
                }
            }

        }
    }

    public void setReplayIcon(){
        // Unlike the two methods above, this does not check whether the animation is running.
        if(startAnimView != null){
            startAnimView.setBackgroundResource(R.drawable.video_replay);
        }
    }

    /**
     * Builds a fresh popup each time and pre-checks the radio button matching the player's ratio
     * type: 0 original, 1 cut, 2 spread. It dims the activity window while open and anchors the
     * popup top-right under the more button.
     */
    private void showRatioPopup() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.popup_ivideo_ratio_resize, null);
        RadioGroup resizeRatio = (RadioGroup) layout.findViewById(R.id.resize_ratio);
        RadioButton original = (RadioButton) layout.findViewById(R.id.resize_original_ratio);
        RadioButton cut = (RadioButton) layout.findViewById(R.id.resize_cut_ratio);
        RadioButton spread = (RadioButton) layout.findViewById(R.id.resize_spread_ratio);
        if (player != null) {
            int ratio = player.getRatioType();
            if (ratio == 0) {
                original.setChecked(true);
            } else if (ratio == 1) {
                cut.setChecked(true);
            } else if (ratio == 2) {
                spread.setChecked(true);
            }
        }
        resizeRatio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.resize_original_ratio:
                        original.setChecked(true);
                        if (player != null) {
                            player.setRatioType(0);
                        }
                        break;
                    case R.id.resize_cut_ratio:
                        cut.setChecked(true);
                        if (player != null) {
                            player.setRatioType(1);
                        }
                        break;
                    case R.id.resize_spread_ratio:
                        spread.setChecked(true);
                        if (player != null) {
                            player.setRatioType(2);
                        }
                        break;
                }
                // Dismissing here also fires the dismiss listener below, which restores window
                // alpha and shows the controls.
                ratioPopup.dismiss();
                showControlsDefault();
            }
        });

        int width = getResources().getDimensionPixelSize(R.dimen.ivideo_resize_popup_width);
        ratioPopup = new PopupWindow(layout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ratioPopup.setOutsideTouchable(true);
        ratioPopup.setFocusable(true);
        ColorDrawable background = new ColorDrawable(Color.TRANSPARENT);
        ratioPopup.setBackgroundDrawable(background);
        ratioPopup.setAnimationStyle(R.style.ivideo_popup_anim_style);

        // Only an Activity context has a window to dim; the dismiss listener checks the same
        // condition before restoring alpha to 1.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 0.7f;
            activity.getWindow().setAttributes(lp);
        }

        ratioPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 1f;
                    activity.getWindow().setAttributes(lp);
                }
                ratioPopup.dismiss();
                showControlsDefault();
            }
        });

        int gravity = Gravity.TOP | Gravity.RIGHT;
        int xOffset = 0, yOffset = 0;

        int statusBarHeight = ScreenUtil.getStatusBarHeight(VideoUtils.getActivity(getContext()));
        if (moreView != null) {
            // Right-edge offset for top-right gravity; e.g. screen width 1080, more button right
            // 1040 and status bar 60 give 1080 - 1040 + 60 = 100 px from the right.
            xOffset = ScreenUtil.getScreenWidth(getContext()) - moreView.getRight() + statusBarHeight;
            yOffset = moreView.getBottom();
        }
        DialogUtils.showAtLocation(ratioPopup, VideoListController.this, gravity, xOffset, yOffset);
    }

    public void dismissRatioPopup() {
        // Clearing the field after dismissing makes repeated calls, such as from
        // onDetachedFromWindow, do nothing.
        if (ratioPopup != null) {
            ratioPopup.dismiss();
            ratioPopup = null;
        }
    }


    // ||=============================================================================||
    // ||                                                                             ||
    // ||                           触摸处理                                           ||
    // ||                                                                             ||
    // ||=============================================================================||

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Works out which gesture a drag is on its first large move, then applies that gesture on
        // every later move until ACTION_UP.
        float x = event.getX(), y = event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                isVolumeGesture = false;
                isBrightnessGesture = false;
                isProgressGesture = false;
                // The split point is half of screenWidth for live video and half of screenHeight
                // otherwise; e.g. screenHeight 1920 puts the split at x = 960.
                isRightSideTouch = x > (isLive ? screenWidth : screenHeight) / 2;

                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - touchDownX, deltaY = y - touchDownY;
                float absDeltaX = Math.abs(deltaX), absDeltaY = Math.abs(deltaY);
                // A gesture is chosen once per drag, only in full screen and only after movement
                // beyond 80 px. Horizontal wins whenever absDeltaX reaches 80, even if vertical
                // movement is larger; e.g. dx 90 and dy 200 give a seek.
                if (isFullScreen && !isProgressGesture && !isVolumeGesture && !isBrightnessGesture && (absDeltaX > 80 || absDeltaY > 80)) {
                    startAnimView.setVisibility(GONE);
                    isGesturing = true;
                    if (absDeltaX >= 80) {
                        isProgressGesture = true;
                        // 左右滑动
                        if (player != null) {
                            seekStartPosition = (int) player.getCurrentPosition();
                        }
                    } else {
                        // Vertical drags on the right side change volume and on the left side
                        // change brightness.
                        if (isRightSideTouch) {
                            isVolumeGesture = true;
                            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        } else {
                            isBrightnessGesture = true;
                            if (brightnessHelper == null) {
                                brightnessHelper = new BrightnessHelper(VideoUtils.getThemeActivity(context));
                            }
                            if (brightnessHelper.getActivity() != null) {
                                brightness = brightnessHelper.getWindowBrightness();
                                // A window brightness of -1 means none is set, so the system
                                // brightness scaled by the maximum is used as the starting
                                // fraction.
                                if (brightness == -1) {
                                    brightness = brightnessHelper.getSystemBrightness() / (float) ScreenUtil.getMaxBrightness();
                                }
                            }
                        }
                    }
                }
                if (isProgressGesture && progressGestureEnabled) {
                    // player is read without a null check here, so a seek drag needs a player.
                    int totalTime = (int) player.getDuration();
                    // One full screen width of drag spans the whole duration; e.g. start 60000,
                    // duration 600000, screenWidth 1920 and deltaX 480 give 60000 + 150000 =
                    // 210000, clamped to 0..duration.
                    targetSeekPosition = (int) (seekStartPosition + deltaX * totalTime / screenWidth);
                    if (targetSeekPosition < 0) {
                        targetSeekPosition = 0;
                    } else if (targetSeekPosition > totalTime) {
                        targetSeekPosition = totalTime;
                    }
                    if (totalTime > 0) {
                        showProgressDialog(targetSeekPosition, totalTime);
                    }
                }
                if (isVolumeGesture) {
                    // Negated so an upward drag raises the volume.
                    deltaY = -deltaY;
                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // A drag of one third of the screen height spans the full range; e.g. max 15,
                    // screenHeight 1080 and a 180 px upward drag give (int)7.5 = 7 steps.
                    int deltaVolume = (int) (maxVolume * deltaY * 3 / screenHeight);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, startVolume + deltaVolume, 0);
                    // Percentage shown in the dialog; with startVolume 5 and the same drag,
                    // 5*100/15 = 33 (integer division) + 50 gives 83.
                    int newVolume = (int) (startVolume * 100 / maxVolume + deltaY * 3 * 100 / screenHeight);
                    isLandscapeAngle(newVolume);
                }
                if (isBrightnessGesture) {
                    // Converts the drag to a brightness fraction where a third of the height
                    // equals 1.0; e.g. 360 px up on 1080 gives 1.0.
                    deltaY = -deltaY * 3 / screenHeight;
                    adjustBrightness(deltaY);
                }
                break;
            case MotionEvent.ACTION_UP:
                dismissProgressDialog();
                dismissVolumeDialog();
                dismissBrightnessDialog();
                // The seek happens only on release, so intermediate moves update just the dialog
                // and labels.
                if (isProgressGesture && progressGestureEnabled) {
                    seekTo2(targetSeekPosition);
                }
                isGesturing = false;
                break;
        }
        // The event is consumed once a gesture is chosen; the flags are reset only on the next
        // ACTION_DOWN.
        return isProgressGesture || isBrightnessGesture || isVolumeGesture;
    }

    /**
     * The dialog is built on first use with not-focusable, not-touch-modal and not-touchable
     * flags, so touches keep reaching this controller while it floats.
     */
    public void showProgressDialog(int currentTime, int totalTime) {
        if (progressDialog == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.video_fullscreen_progress_dialog, null);
            progressTimeText = (TextView) view.findViewById(R.id.txt_video_time);
            progressDialog = new Dialog(getContext(), R.style.ivideo_style_dialog_progress);
            progressDialog.setContentView(view);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            progressDialog.getWindow().setAttributes(params);
        } else if (!progressDialog.isShowing()) {
            DialogUtils.showDialog(progressDialog);
        }
        String newText = VideoUtils.formatDuration(targetSeekPosition) + "/" + VideoUtils.formatDuration(totalTime);
        progressTimeText.setText(newText);
        // Puts the controller into seeking state so updateProgress leaves the bar alone while the
        // drag previews a position.
        prepareSeek();
        setCurrentTime(currentTime);
        if (player != null) {
            int bufferProgress = (int) (player.getBufferedPercent() * 100);
            if (seekBar2 != null) {
                // totalTime must be non-zero, which the caller ensures; e.g. 210000 of 600000
                // gives 35.
                seekBar2.setProgress(currentTime * 100 / totalTime);
                seekBar2.setSecondaryProgress(bufferProgress);
            }
        }
    }

    protected void prepareSeek() {
        // While true, updateProgress returns early; seekTo2 clears it again after a delay.
        isSeeking = true;
        showControls(0);
        startAnimView.setVisibility(GONE);
        seekBar2.setThumb(ContextCompat.getDrawable(context, R.drawable.ivideo_seek_thumb_pressed));
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Despite its name, shows the volume dialog. newVolume is a percentage: 0 or below gets the
     * silent icon, above 50 the high icon, and everything else, including 1, the middle icon.
     */
    public void isLandscapeAngle(int newVolume) {
        if (volumeDialog == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.video_fullscreen_volume_light_dialog, null);
            volumeProgressBar = (ProgressBar) view.findViewById(R.id.pb_sound_light);
            volumeIcon = (ImageView) view.findViewById(R.id.img_sound);
            volumeDialog = new Dialog(getContext(), R.style.ivideo_style_dialog_progress);
            volumeDialog.setContentView(view);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            volumeDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = volumeDialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            volumeDialog.getWindow().setAttributes(params);
        } else if (!volumeDialog.isShowing()) {
            DialogUtils.showDialog(volumeDialog);
        }
        //静音
        Drawable d = ContextCompat.getDrawable(context, R.drawable.icon_mid_sound);

        if (newVolume <= 0) {
            d = ContextCompat.getDrawable(context, R.drawable.icon_no_sound);
        }
        //中等音量
        else if (newVolume > 1 && newVolume <= 50) {
            d = ContextCompat.getDrawable(context, R.drawable.icon_mid_sound);
        }
        //高音量
        else if (newVolume > 50) {
            d = ContextCompat.getDrawable(context, R.drawable.icon_high_sound);
        }
        volumeIcon.setImageDrawable(d);
        // Values outside 0..100 reach the progress bar unclamped, since the percentage above is
        // not limited.
        volumeProgressBar.setProgress(newVolume);
    }

    /**
     * Offsets the brightness captured at gesture start by deltaY; deltaY beyond ±1 is ignored
     * entirely, before the dialog is shown.
     */
    public void adjustBrightness(float deltaY) {
        // Adjust the brightness.
        if (deltaY > 1 || deltaY < -1) {
            return;
        }

        if (brightnessDialog == null) {
            // Reuses the volume dialog's layout but keeps a separate dialog instance and separate
            // view fields.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.video_fullscreen_volume_light_dialog, null);
            brightnessProgressBar = (ProgressBar) view.findViewById(R.id.pb_sound_light);
            brightnessIcon = (ImageView) view.findViewById(R.id.img_sound);
            brightnessDialog = new Dialog(getContext(), R.style.ivideo_style_dialog_progress);
            brightnessDialog.setContentView(view);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            brightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            brightnessDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = brightnessDialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            brightnessDialog.getWindow().setAttributes(params);
        } else if (!brightnessDialog.isShowing()) {
            DialogUtils.showDialog(brightnessDialog);
        }
        // Clamped to 0..1; e.g. a captured 0.4 plus 0.3 gives 0.7, which shows the sun icon.
        float brightnessValue = deltaY + brightness;
        if (brightnessValue > 1f) {
            brightnessValue = 1f;
        }
        if (brightnessValue < 0f) {
            brightnessValue = 0f;
        }
        // Without a helper the dialog still appears, but the brightness, bar and icon are not
        // changed.
        if (brightnessHelper != null) {
            brightnessHelper.setWindowBrightness(brightnessValue);
            brightnessProgressBar.setProgress((int) (brightnessValue * 100));
            Drawable drawable;
            if (brightnessValue <= 0.5) {
                drawable = ContextCompat.getDrawable(context, R.drawable.icon_moon);
            } else {
                drawable = ContextCompat.getDrawable(context, R.drawable.icon_sun);
            }
            brightnessIcon.setImageDrawable(drawable);
        }
    }

    public void dismissVolumeDialog() {
        if (volumeDialog != null) {
            volumeDialog.dismiss();
        }
    }

    public void dismissBrightnessDialog() {
        if (brightnessDialog != null) {
            brightnessDialog.dismiss();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only finger-driven changes are recorded; a programmatic setProgress resets the value to
        // 0.
        this.trackingProgress = fromUser ? progress : 0;
        if (player != null && fromUser) {
            // The time label follows the finger; e.g. duration 600000 at progress 35 shows 210000.
            setCurrentTime(player.getDuration() * progress / 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        prepareSeek();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (player != null && seekBar != null) {
            // Converts the bar's 0..100 position back to a time, the reverse of the mapping in
            // updateProgress.
            seekTo2(player.getDuration() * seekBar.getProgress() / 100);
        }
    }

    /**
     * Common end of seek-bar and drag seeks. It seeks, restores the normal thumb and clears
     * isSeeking 100 ms later through hideHandler; when hideHandler is null the flag stays set.
     */
    protected void seekTo2(long target) {
        showControlsDefault();
        seekTo(target);
        seekBar2.setThumb(ContextCompat.getDrawable(context, R.drawable.ivideo_seek_thumb));
        if (hideHandler != null) {
            hideHandler.postDelayed(() -> resetSeeking(), 100);
        }
    }

    /**
     * seek 结束后恢复进度条更新
     */
    private void resetSeeking() {
        isSeeking = false;
    }

    /**
     * Losing the network changes nothing here.
     */
    @Override
    public void onNetworkLost(NetworkInfo activeInfo) {
    }

    @Override
    public void onWifiConnected(NetworkInfo activeInfo) {
        // On Wi-Fi the mobile-data notice is no longer relevant, so it hides and the controls
        // return.
        LogUtil.d(logTag, "onWifiConnected");
        flowToastText.setVisibility(GONE);
        showControlsDefault();
    }

    @Override
    public void onMobileConnected(NetworkInfo activeInfo) {
        LogUtil.d(logTag, "onMobileConnected");
        // When AppConfig skips the notice, a mobile connection changes nothing here.
        if (AppConfig.skipMobileFlowToast) {
            return;
        }
        setSkipFlag();
    }

    /**
     * Shows the mobile-data notice on its own by hiding the controls and start button, then hides
     * the notice after AppConfig.flowToastDuration; without hideHandler the notice stays visible.
     */
    @Override
    public void setSkipFlag() {
        super.setSkipFlag();
        startAnimView.setVisibility(GONE);
        flowToastText.setVisibility(VISIBLE);
        hideControls();
        if (hideHandler != null) {
            hideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flowToastText.setVisibility(GONE);
                }
            }, AppConfig.flowToastDuration);
        }
    }

    @Override
    public void showNormal() {
        super.showNormal();

        // Refreshes the total time and play button from the player once the normal layout shows.
        if (player != null) {
            setDuration(player.getDuration());
            updatePlayButton(false);
        }
    }

    @Override
    public void onVideoReady() {
        super.onVideoReady();
        // Uses defaultTimeout as the seek target when a seek is pending and the value is positive.
        if (hasPendingSeek && defaultTimeout > 0) {
            seekTo2(defaultTimeout);
        }

        updateFullscreenIcon(fullscreenView);
        // Reapplies the speed cached for this video with isFromClick false, so the listener is not
        // notified.
        if (videoInfo != null) {
            float value = VideoUtils.getCachedValue(videoInfo.getId());
            applySpeed(value, false);
        }
        updateSpeedText();
    }

    @Override
    public void onPlayStart() {
        super.onPlayStart();
        if (player != null) {
            long currentTime = player.getCurrentPosition();
            long duration = player.getDuration();
            // Needs both values positive, which also keeps updateProgress from dividing by zero.
            if (currentTime > 0 && duration > 0) {
                updateProgress(currentTime, duration);
            }
        }
    }

    @Override
    public void displayThumbnail() {
        // Marks the end of playback: the replay icon is set, the bar is filled by passing duration
        // as the current time, and trackingProgress is reset so the next playback can move the bar
        // again.
        super.displayThumbnail();
        updateRotationListener();
        setReplayIcon();

        if (player != null) {
            long duration = player.getDuration();
            if (duration > 0) {
                updateProgress(duration, duration);
            }
        }
        trackingProgress = 0;
    }

    protected void updateRotationListener() {
        // Hides every control, but brings the start button back unless the mobile-data notice is
        // showing.
        hideAllControls();
        if (flowToastText.getVisibility() == View.GONE) {
            startAnimView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayFailed(String reason) {
        super.onPlayFailed(reason);
        setErrorText(reason);
    }

    private void setErrorText(String reason) {
        // Shows the reason in brackets after a fixed label and the video id below it, or an empty
        // id when no info is set.
        String id = videoInfo != null ? videoInfo.getId() : "";
        errCodeText.setText(getResources().getString(R.string.video_detail_error_reason) + "[" + reason + "]");
        errorText.setText(id);
        errorRetryView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment; onDetachedFromWindow unregisters with the
        // same monitor instance.
        NetworkMonitor monitor = NetworkMonitor.getInstance(IfengNewsApp.getInstance());
        monitor.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NetworkMonitor monitor = NetworkMonitor.getInstance(IfengNewsApp.getInstance());
        monitor.unregister(this);

        // Closes every floating dialog and popup, and clears trackingProgress so a reattached
        // controller starts clean.
        dismissProgressDialog();
        dismissVolumeDialog();
        dismissBrightnessDialog();
        dismissRatioPopup();

        trackingProgress = 0;
    }

    @Override
    public void onControllerShown() {
        super.onControllerShown();
        // Shows the pause-state background unless the animation is running.
        setStartPauseBtnState(false);
    }


    @Override
    public void onControllerHidden() {
        super.onControllerHidden();

        // player is read without a null check. At the end of playback the button is left
        // untouched, so the replay icon from displayThumbnail remains.
        if (player.getCurrentPosition() < player.getDuration()) {
            updatePlayButton(false);
        }

    }

}

/*
 * A card-shaped audio control that drives a bound AudioService through its binder and mirrors the
 * service's callbacks in its button, loading image and seek bar. Construction inflates the layout
 * and binds the service. When the connection arrives, it stores the binder and shows loading. If
 * the service is already playing or paused, it restores the state and notifies the
 * ConnectSuccessListener, then registers for callbacks. play checks the URL, asks for confirmation
 * off Wi-Fi unless accepted earlier, starts and rebinds the service, and asks the binder to play.
 * The button toggles pause and resume, the seek bar seeks by fraction, and releaseService
 * unregisters and unbinds.
 */
package com.tortemex.news2.doc_detail.docAudio;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.listen_audio.AudioPlayInfoBean;
import com.tortemex.news2.listen_audio.AudioService;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.DialogUtils;
import unnamed.LogUtil;
import unnamed.NetworkUtil;
import unnamed.NightModeUtil;
import unnamed.ToastUtil;

@NBSInstrumented
public class SimpleAudioPlayer extends FrameLayout
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AudioService.ProgressListener {
    private String tag = "SimpleAudioPlayer";
    // 底部播放信息
    private ImageView playButton;
    private ImageView loadingImage;
    private TextView titleView;
    private TextView descView;
    private TextView timeView;

    // 音频播放进度条
    private SeekBar progressBar;

    /**
     * Null until the service connects and again after it disconnects. Every call through it checks
     * for null first.
     */
    private AudioService.AudioBinder binder;

    /**
     * The same connection object is used for every bind and for the unbind in releaseService.
     */
    private ServiceConnection serviceConnection = new AudioServiceConnection();

    /**
     * Replaced by play and, when the service is busy, by the connection callback. recordStatistic
     * reads its static id.
     */
    private AudioPlayInfoBean audioPlayInfo;
    /**
     * Set true once the user accepts the mobile-network dialog, so later plays on this instance
     * skip the dialog. Set false on decline.
     */
    private boolean allowMobileNetwork;
    private ConnectSuccessListener connectSuccessListener;

    public SimpleAudioPlayer(@NonNull Context context) {
        this(context, null);
    }

    public SimpleAudioPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleAudioPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The seek bar stays disabled until audio starts or progress arrives. The service is bound
     * here, so the binder arrives asynchronously after construction.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.detail_audio_layout, this);
        playButton = findViewById(R.id.detail_audio_play);
        loadingImage = findViewById(R.id.img_audio_loading);
        titleView = findViewById(R.id.detail_audio_title);
        descView = findViewById(R.id.detail_audio_desc);
        timeView = findViewById(R.id.detail_audio_time);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setOnSeekBarChangeListener(this);
        progressBar.setEnabled(false);

        playButton.setOnClickListener(this);
        AudioService.bindAudioService(getContext(), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Passing false for isNewly keeps the current progress. The card helper relies on this when
     * re-attaching to audio already playing.
     */
    public void bindAudioInfo(AudioPlayInfoBean audioPlayInfo, boolean isNewly) {
        this.audioPlayInfo = audioPlayInfo;
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);

        titleView.setText(audioPlayInfo.getTitle());
        descView.setText(audioPlayInfo.getDesc());
        timeView.setText(audioPlayInfo.getDuration());
        if (isNewly) {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
        }
    }

    // 播放
    public void play(AudioPlayInfoBean playInfoBean) {
        // Only asks the binder to report statistics. It does not pause or stop the audio itself.
        stopPlayback();

        // An empty URL shows an error and stops the service if it is running and bound.
        if (TextUtils.isEmpty(playInfoBean.getAudioUrl())) {
            ToastUtil.showToast(getContext(), R.string.audio_play_error);
            if (AudioService.isServiceRunning(getContext()) && binder != null) {
                binder.stopPlaybackService();
            }
            return;
        }
        // 设置播放信息
        audioPlayInfo = playInfoBean;

        // Confirmation is needed whenever the network is not Wi-Fi, including when there is no
        // network at all.
        if (needsMobileConfirm()) {
            if (allowMobileNetwork) {
                ToastUtil.showToast(getContext(), R.string.using_mobile_network);
                startPlayback(playInfoBean);
            } else {
                DialogUtils.createConfirmDialog(getContext(), getContext().getString(R.string.video_dialog_title), getContext().getString(R.string.video_dialog_play_or_not), getContext().getString(R.string.video_dialog_positive), getContext().getString(R.string.video_dialog_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        allowMobileNetwork = true;
                        startPlayback(playInfoBean);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        allowMobileNetwork = false;
                    }
                });
            }
        } else {
            startPlayback(playInfoBean);
        }
        // Recorded for every play call that has a URL, before the dialog is answered.
        recordStatistic(StatisticUtil.StatisticRecordAction.radio_start);
    }

    // 停止播放
    public void stopPlayback() {
        if (binder != null) {
            binder.reportStatistics();
        }
    }

    /**
     * 开始新的播放
     *
     * @param playInfoBean 播放信息
     */
    private void startPlayback(AudioPlayInfoBean playInfoBean) {
        // Plays the audioPlayInfo field, which play has just set to playInfoBean. If no binder has
        // connected yet, the rebind alone happens and nothing plays now.
        restartService();
        if (binder != null) {
            binder.play(audioPlayInfo);
        }
    }

    /**
     * Runs on every service connection. The loading image stays until a start, resume, progress or
     * stop callback hides it.
     */
    private void showLoadingState() {
        hidePlayButton();
        startLoadingAnimation();
    }

    /**
     * Without a network only a toast appears. With one, a start statistic is recorded before
     * resuming.
     */
    private void resumePlayback() {
        if (NetworkUtil.isNetworkAvailable()) {
            recordStatistic(StatisticUtil.StatisticRecordAction.radio_start);
            if (binder != null) {
                binder.resume();
            }
        } else {
            ToastUtil.showToast(getContext(), R.string.network_err_message);
        }
    }

    private void pausePlayback() {
        recordStatistic(StatisticUtil.StatisticRecordAction.radio_stop);
        if (binder != null) {
            binder.pause();
        }
    }

    public AudioService.AudioBinder getBinder() {
        return binder;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Toggles pause and resume from the binder's playing state. Nothing happens before the
        // service connects.
        switch (v.getId()) {
            case R.id.detail_audio_play:
                if (binder != null) {
                    if (binder.isPlayingAudio()) {
                        pausePlayback();
                    } else {
                        resumePlayback();
                    }
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Treats progress as a percentage: 40 becomes a fraction of 0.4.
        if (binder != null) {
            binder.seekToFraction(seekBar.getProgress() / 100.0f);
        }
    }

    private void hidePlayButton() {
        if (playButton != null) {
            playButton.setVisibility(INVISIBLE);
        }
    }

    private void showPauseButton() {
        if (playButton != null) {
            playButton.setVisibility(VISIBLE);
            playButton.setImageResource(NightModeUtil.isNightMode() ? R.drawable.detail_audio_stop_night :
                    R.drawable.detail_audio_stop);
        }
    }

    private void showPlayButton() {
        if (playButton != null) {
            playButton.setVisibility(VISIBLE);
            playButton.setImageResource(NightModeUtil.isNightMode() ? R.drawable.detail_audio_play_night :
                    R.drawable.detail_audio_play);
        }
    }

    private void startLoadingAnimation() {
        if (loadingImage == null) {
            return;
        }
        loadingImage.setVisibility(VISIBLE);
        // The loading animation is the image's background drawable, started here and stopped in
        // stopLoadingAnimation.
        AnimationDrawable anim = (AnimationDrawable) loadingImage.getBackground();
        if (anim != null) {
            anim.start();
        }
    }

    private void stopLoadingAnimation() {
        if (loadingImage == null) {
            return;
        }
        loadingImage.setVisibility(GONE);
        AnimationDrawable anims = (AnimationDrawable) loadingImage.getBackground();
        if (anims != null) {
            anims.stop();
        }
    }

    private boolean needsMobileConfirm() {
        return !NetworkUtil.isWifi();
    }

    /**
     * Starting as well as binding keeps the service running after this view unbinds.
     */
    private void restartService() {
        AudioService.startAudioService(getContext());
        AudioService.bindAudioService(getContext(), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Stops this view's callbacks and its binding.
     */
    public void releaseService() {
        AudioService.unregisterListener(this);
        AudioService.unbindAudioService(getContext(), serviceConnection);
    }

    @Override
    public void onAudioChanged(AudioPlayInfoBean curAudioInfo) {
    }

    /**
     * Playback has begun, so the loading image gives way to the pause icon and seeking is enabled.
     */
    @Override
    public void onAudioStarted(AudioPlayInfoBean curAudioInfo) {
        stopLoadingAnimation();
        showPauseButton();
        progressBar.setEnabled(true);
        LogUtil.d(tag, "onPrepared");
    }

    @Override
    public void onAudioPaused() {
        showPlayButton();
    }

    @Override
    public void onAudioResumed() {
        stopLoadingAnimation();
        showPauseButton();
    }

    /**
     * Hides the whole player and resets and disables the bar.
     */
    @Override
    public void onAudioStopped() {
        setVisibility(GONE);
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
            progressBar.setEnabled(false);
        }
    }

    @Override
    public void onBufferingUpdate2(int percent) {
        // percent goes straight into secondary progress, as in the other bar updates, which treat
        // 100 as full.
        progressBar.setSecondaryProgress(percent);
    }

    @Override
    public void onProgressUpdate(int currentPosition, int duration) {
        stopLoadingAnimation();
        progressBar.setEnabled(true);
        // Example: max 100, position 30000 and duration 120000 give 100 × 30000 / 120000 = 25. The
        // product is computed in int before widening.
        long playProgress = progressBar.getMax() * currentPosition / duration;
        progressBar.setProgress((int) playProgress);
    }

    @Override
    public void onPlaybackCompleted() {
        LogUtil.d(tag, "onCompletion");
        // Restores the play icon and fills the bar to 100.
        showPlayButton();
        if (progressBar != null) {
            progressBar.setProgress(100);
        }
    }

    class AudioServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            binder = (AudioService.AudioBinder) iBinder;
            showLoadingState();
            if (binder != null) {
                // 播放状态立即显示播放状态
                if (binder.isPlayingAudio() || binder.isPausedAudio()) {
                    audioPlayInfo = binder.getCurrentAudio();
                    if (audioPlayInfo != null) {
                        // Example: curPosition 45 and length 180 give a progress of 100 × 45 / 180
                        // = 25.
                        progressBar.setProgress(100 * audioPlayInfo.getCurPosition() / audioPlayInfo.getLength());
                    }
                    if (binder.isPlayingAudio()) {
                        onAudioStarted(audioPlayInfo);
                    } else {
                        stopLoadingAnimation();
                        showPlayButton();
                    }
                    if (connectSuccessListener != null) {
                        connectSuccessListener.onConnected();
                    }
                }
                // Registers for callbacks on every connection, whether the service is idle or not.
                AudioService.registerListener(SimpleAudioPlayer.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtil.log(tag, "onServiceDisconnected");
            // Later button, seek and play calls do nothing until the service connects again.
            binder = null;
        }
    }

    public interface ConnectSuccessListener {
        void onConnected();
    }

    public void setConnectSuccessListener(ConnectSuccessListener connectSuccessListener) {
        this.connectSuccessListener = connectSuccessListener;
    }

    //===========  统计  =============
    public void recordStatistic(StatisticUtil.StatisticRecordAction actionType) {
        // Uses an empty id when no audio has been set yet.
        String id = audioPlayInfo != null ? audioPlayInfo.getStaticId() : "";
        ActionStatistic.newActionStatistic()
                .addType(actionType)
                .addId(id)
                .start();
    }


}

/*
 * Plays one audio item at a time in an Android Service through a MediaPlayer kept in a static
 * field. The state flags, the current item and the listener list are also static, so other code
 * can read them without binding. Clients either bind to get the AudioBinder or send an intent from
 * createCommandIntent, which onStartCommand maps to pause, resume, stop, foreground or open-detail
 * actions. AudioBinder.play resets the player, prepares the signed URL asynchronously and starts
 * it in onPrepared. Meanwhile a one-second Timer posts position reads to the main-thread handler,
 * which forwards them to listeners. On completion or the stop command, stopPlayback reports
 * statistics, notifies listeners and stops the service, and onDestroy releases the player.
 */
package com.tortemex.news2.listen_audio;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.VStatistic;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppInitUtil;
import unnamed.ContextUtil;
import unnamed.DateTimeUtils;
import unnamed.LinkRouter;
import unnamed.LogUtil;
import unnamed.NetworkUtil;
import unnamed.PlayNotificationController;
import unnamed.ToastUtil;
import unnamed.VideoParams;
import unnamed.VideoUtils;

/**
 * 音频播放服务。
 * <p>
 * 使用startForeground()标志为前景服务，并显示音频播放通知，前景服务在内存不足时不会被销毁
 *
 */
public class AudioService extends Service {
    private String logTag = getClass().getSimpleName();
    /**
     * Static, so every service instance shares one player. onDestroy releases and nulls it, and
     * initMediaPlayer makes a new one on the next create or play.
     */
    private static MediaPlayer mediaPlayer;
    private AudioBinder binder = new AudioBinder();
    /**
     * Static playback flags read by the binder and other code. They are set in onPrepared, pause,
     * resume, stop and the error listener, not when play is called.
     */
    public static boolean isPlaying = false;
    public static boolean isPaused = false;
    /**
     * True only after onPrepared has run for the current item; resume uses it to choose between
     * start() and replaying the item.
     */
    public static boolean isPrepared = false;
    /**
     * 当前播放的音频
     */
    public static AudioPlayInfoBean currentAudio;

    /**
     * Ticks every second while playback runs. startProgressTimer recreates it because a cancelled
     * Timer cannot schedule again.
     */
    private Timer progressTimer;
    private ProgressTask progressTask;
    /**
     * Created with the service on the main thread, so progress reads posted here run on that
     * thread; cancelTimers clears every pending post.
     */
    private Handler handler = new Handler();
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * Static, so registrations outlive a single service instance; each notify method walks it in
     * registration order.
     */
    private static final List<PlaybackListener> listeners = new LinkedList<>();
    public PlayNotificationController notificationHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationHelper = new PlayNotificationController(this);
        initMediaPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(logTag, "onStartCommand");
        if (intent != null) {
            // A missing extra gives -1, which matches no case, so the intent only falls through to
            // the default start handling.
            int commandType = intent.getIntExtra("ifeng.audio_service.REQUEST_COMMAND", -1);
            switch (commandType) {
                // Full stop: releases focus, reports statistics and stops the service.
                case 45:
                    stopPlayback();
                    break;
                // Records a stop action, then pauses through the binder.
                case 43:
                    reportActionStatistic(StatisticUtil.StatisticRecordAction.radio_stop);
                    binder.pause();
                    break;
                // Resumes only with a network connection; otherwise a toast is shown and playback
                // stays paused.
                case 42:
                    if (NetworkUtil.isNetworkAvailable()) {
                        reportActionStatistic(StatisticUtil.StatisticRecordAction.radio_start);
                        binder.resume();
                    } else {
                        ToastUtil.show(this, R.string.network_err_message);
                    }
                    break;
                case 46:
                    // The same id 125 is used by play and resume, so repeated calls keep a single
                    // notification.
                    startForeground(125, notificationHelper.getNotification());
                    break;
                case 44:
                    // Opens the current item's link with an empty bundle; nothing happens when no
                    // item is set.
                    Bundle bundle = new Bundle();
                    AudioPlayInfoBean audio = currentAudio;
                    if (audio != null) {
                        LinkRouter.startByExtension(this, audio.buildLink(), 0, null, bundle);
                    }
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static Intent createCommandIntent(@NonNull Context context, int command) {
        Context ctx = ContextUtil.unwrap(context);
        Intent intent = new Intent(ctx, AudioService.class);
        intent.putExtra("ifeng.audio_service.REQUEST_COMMAND", command);
        return intent;
    }

    /**
     * Matches running services by class name among at most 100 entries. Any exception, such as a
     * null manager, is swallowed and reported as not running.
     */
    public static boolean isServiceRunning(@NonNull Context context) {
        Context ctx = ContextUtil.unwrap(context).getApplicationContext();
        try {
            ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList =
                    (ArrayList<ActivityManager.RunningServiceInfo>) manager.getRunningServices(100);
            for (ActivityManager.RunningServiceInfo info : serviceList) {
                if (info.service.getClassName().equals(AudioService.class.getName())) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * audioManager is assigned only when initMediaPlayer creates the player, so focus requests and
     * abandons are skipped while it is null.
     */
    private void requestAudioFocus() {
        if (audioManager == null) {
            return;
        }
        audioFocusListener = getAudioFocusListener();
        // Requests transient focus on the music stream; the returned result is not checked.
        audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * Built once and reused, so abandonAudioFocus passes the same listener instance that was
     * registered. Any loss, including a duckable one, pauses playback, and regaining focus does
     * not resume it.
     */
    private AudioManager.OnAudioFocusChangeListener getAudioFocusListener() {
        if (audioFocusListener == null) {
            audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    boolean shouldPause = false;
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS:
                            shouldPause = true;
                            break;
                    }
                    if (shouldPause) {
                        binder.pause();
                    }
                }
            };
        }

        return audioFocusListener;
    }

    private void abandonAudioFocus() {
        if (audioManager == null) {
            return;
        }

        audioManager.abandonAudioFocus(audioFocusListener);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d(logTag, "onBind");
        return binder;
    }

    /**
     * 客户端unbindService后调用
     *
     */
    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.d(logTag, "onUnbind");
        return super.onUnbind(intent);
    }

    public static boolean startAudioService(@NonNull Context context) {
        Context ctx = ContextUtil.unwrap(context);
        Intent intent = new Intent(ctx, AudioService.class);
        ctx.startService(intent);
        return true;
    }

    public static boolean stopAudioService(@NonNull Context context) {
        Context ctx = ContextUtil.unwrap(context);
        Intent intent = new Intent(ctx, AudioService.class);
        ctx.stopService(intent);
        return true;
    }

    /**
     * Binds with the given context as is, while the other helpers unwrap it first; like them, it
     * always returns true.
     */
    public static boolean bindAudioService(Context context, ServiceConnection conn, int flags) {
        context.bindService(new Intent(context, AudioService.class), conn, flags);
        return true;
    }

    public static boolean unbindAudioService(Context context, ServiceConnection conn) {
        Context ctx = ContextUtil.unwrap(context);
        ctx.unbindService(ContextUtil.unwrap(conn));
        return true;
    }

    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * Order matters here. The statistic is reported before currentAudio is cleared because it
     * reads that item's position and length. Listeners get onAudioStopped while the item is still
     * set. Only then is the position reset to 0, so replaying the same item starts from the
     * beginning.
     */
    private void stopPlayback() {
        abandonAudioFocus();
        binder.stop();
        isPlaying = false;
        isPaused = false;
        reportVideoStatistic();
        notifyAudioStopped();
        if (currentAudio != null) {
            currentAudio.setCurPosition(0);
            currentAudio = null;
        }
        // Removes the notification and leaves foreground before stopping the service itself.
        stopForeground(true);
        stopAudioService(AudioService.this);
    }

    /**
     * 取消定时器
     *
     */
    private void cancelTimers() {
        // Cancels the timer and its task and drops every queued handler message, including
        // progress reads already posted but not yet run.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }

        if (progressTask != null) {
            progressTask.cancel();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 启动进度条Timer
     *
     */
    private void startProgressTimer() {
        // Always cancels first, so at most one progress task is scheduled; the first tick runs at
        // once, then every 1000 ms.
        cancelTimers();
        progressTask = new ProgressTask();
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        progressTimer.schedule(progressTask, 0, 1000);
    }

    /**
     * 音频播放出错时调用
     *
     */
    public void onPlayError(String msg) {
        LogUtil.d(logTag, msg);
        ToastUtil.show(IfengNewsApp.getInstance(), R.string.audio_play_error);
    }

    /**
     * Runs on the Timer thread and only checks state; the position itself is read on the handler's
     * thread. isPlaying can throw IllegalStateException once the player has been released, which
     * is caught here.
     */
    class ProgressTask extends TimerTask {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            try {
                if (mediaPlayer.isPlaying()) {
                    handler.post(progressRunnable);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Skips updates while the duration is unknown (0 or below). Otherwise it forwards the position
     * and stores it on currentAudio, which onPrepared uses to seek and reportVideoStatistic uses
     * as the played time.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            int curPosition = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            if (duration > 0) {
                notifyProgressUpdate(curPosition, duration);
                if (currentAudio != null) {
                    currentAudio.setCurPosition(curPosition);
                }
            }
        }
    };

    /**
     * Only listeners that also implement ProgressListener get the audio-changed, buffering,
     * progress and completion notifications; the other notify methods reach every
     * PlaybackListener.
     */
    private void notifyAudioChanged(AudioPlayInfoBean audio) {
        for (PlaybackListener listener : getListeners()) {
            if (listener instanceof ProgressListener) {
                ((ProgressListener) listener).onAudioChanged(audio);
            }
        }
    }

    private void notifyBufferingUpdate(int percent) {
        for (PlaybackListener listener : getListeners()) {
            if (listener instanceof ProgressListener) {
                ((ProgressListener) listener).onBufferingUpdate2(percent);
            }
        }
    }

    private void notifyProgressUpdate(int curPosition, int duration) {
        for (PlaybackListener listener : getListeners()) {
            if (listener instanceof ProgressListener) {
                ((ProgressListener) listener).onProgressUpdate(curPosition, duration);
            }
        }
    }

    private void notifyAudioStarted(AudioPlayInfoBean audio) {
        for (PlaybackListener listener : getListeners()) {
            listener.onAudioStarted(audio);
        }
    }

    private void notifyAudioPaused() {
        for (PlaybackListener listener : getListeners()) {
            listener.onAudioPaused();
        }
    }

    private void notifyAudioResumed() {
        for (PlaybackListener listener : getListeners()) {
            listener.onAudioResumed();
        }
    }

    private void notifyAudioStopped() {
        for (PlaybackListener listener : getListeners()) {
            listener.onAudioStopped();
        }
    }

    private void notifyPlaybackCompleted() {
        for (PlaybackListener listener : getListeners()) {
            if (listener instanceof ProgressListener) {
                ((ProgressListener) listener).onPlaybackCompleted();
            }
        }
    }

    public class AudioBinder extends Binder {
        public boolean isPlayingAudio() {
            return isPlaying;
        }

        public boolean isPausedAudio() {
            return isPaused;
        }

        public AudioPlayInfoBean getCurrentAudio() {
            return currentAudio;
        }

        /**
         * A null item is ignored. The item becomes current and isPrepared is cleared before setup,
         * so a resume during preparation replays it instead of calling start().
         */
        public void play(AudioPlayInfoBean audio) {
            if (audio == null) {
                return;
            }
            currentAudio = audio;
            isPrepared = false;
            try {
                startForeground(125, notificationHelper.getNotification());
                initMediaPlayer();
                // reset() returns the shared player to its idle state, which setDataSource
                // requires after any earlier item.
                mediaPlayer.reset();
                VideoParams info = new VideoParams();
                // The item's duration, converted to seconds, is passed with the URL to
                // VideoUtils.signUrl, and the signed result is what gets played.
                info.setDuration(String.valueOf(DateTimeUtils.toSeconds(audio
                        .getDuration())));
                String biStr = VideoUtils.signUrl(audio.getAudioUrl(), info);
                notifyAudioChanged(currentAudio);
                mediaPlayer.setDataSource(biStr);
                mediaPlayer.setLooping(false);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Focus is requested and playback started before seeking to the stored
                        // position, so an item paused at 42000 ms and then replayed continues
                        // there. The player's real length then replaces the item's length.
                        requestAudioFocus();
                        mediaPlayer.start();
                        if (currentAudio != null) {
                            if (currentAudio.getCurPosition() > 0) {
                                mediaPlayer.seekTo(currentAudio.getCurPosition());
                            }
                            currentAudio.setLength(mediaPlayer.getDuration());
                        }
                        // Listeners are notified before the flags change, so isPlaying is still
                        // false inside onAudioStarted.
                        notifyAudioStarted(currentAudio);
                        isPlaying = true;
                        isPaused = false;
                        isPrepared = true;
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Completion reaches ProgressListeners before stopPlayback sends
                        // onAudioStopped and ends the service.
                        notifyPlaybackCompleted();
                        stopPlayback();
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        isPrepared = false;
                        isPlaying = false;
                        notifyAudioPaused();
                        // Returning true marks the error as handled, so MediaPlayer does not then
                        // call the completion listener and the service keeps running. isPaused is
                        // left as it was.
                        return true;
                    }
                });
                mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        notifyBufferingUpdate(percent);
                    }
                });
                // Preparation finishes later in onPrepared. The progress timer starts now but
                // posts nothing until the player is actually playing.
                mediaPlayer.prepareAsync();
                startProgressTimer();

            } catch (Exception e) {
                e.printStackTrace();
                onPlayError(e.getMessage());
            }
        }

        /**
         * Exceptions from stopping a player in the wrong state are swallowed. isPaused is not
         * changed here, so callers reset it themselves, as stopPlayback does.
         */
        public void stop() {
            abandonAudioFocus();
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                isPlaying = false;
                isPrepared = false;
                cancelTimers();
            }
        }

        public void pause() {
            if (mediaPlayer != null) {
                // Listeners are told first, and the flags are set even when nothing was playing.
                // pause() itself runs only while playing, and the timer stops so progress updates
                // end.
                notifyAudioPaused();
                if (isPlaying) {
                    mediaPlayer.pause();
                }
                isPlaying = false;
                isPaused = true;
                cancelTimers();
            }
        }

        /**
         * The flags and the timer are set before playback actually restarts. A prepared player
         * continues from where it paused; otherwise the current item is replayed and onPrepared
         * seeks to its saved position.
         */
        public void resume() {
            if (mediaPlayer != null) {
                requestAudioFocus();
                notifyAudioResumed();
                startForeground(125, notificationHelper.getNotification());

                isPlaying = true;
                isPaused = false;
                startProgressTimer();
                if (isPrepared) {
                    mediaPlayer.start();
                } else {
                    play(currentAudio);
                }
            }
        }

        public void stopPlaybackService() {
            stopPlayback();
        }

        public void seekToFraction(float percent) {
            if (mediaPlayer != null) {
                // percent is a fraction of the whole; e.g. 0.25 of a 200000 ms duration gives
                // 50000, in the same milliseconds that getDuration and seekTo use.
                int seekTimeSec = (int) (percent * mediaPlayer.getDuration());
                mediaPlayer.seekTo(seekTimeSec);
            }
        }

        public void reportStatistics() {
            reportVideoStatistic();
        }
    }

    public void reportActionStatistic(StatisticUtil.StatisticRecordAction type) {
        // An empty id is sent when no item is current.
        String docId = "";
        if (currentAudio != null) {
            docId = currentAudio.getStaticId();
        }
        ActionStatistic.newActionStatistic().addType(type).addId(docId).start();
    }

    public void reportVideoStatistic() {
        if (currentAudio != null) {
            AudioPlayInfoBean info = currentAudio;
            // Integer division means only plays of at least 2000 ms are reported. For example,
            // 2500 ms gives 2 and is sent as a played duration of "2.5", while 1800 ms gives 1 and
            // is skipped.
            if ((info.getCurPosition() / 1000) > 1) {
                VStatistic.newVStatistic().addVid(info.getStaticId()).addPdur("" + (info.getCurPosition() * 1.0f / 1000)).addVdur("" + (info.getLength() * 1.0f / 1000)).addYn("yes").addRef(info.getDocId()).addPgid(info.getDocId()).addVtype("audio").start();
            }
        }
    }

    public static void registerListener(PlaybackListener listener) {
        if (listener == null) {
            return;
        }

        // Null and duplicate listeners, compared with equals, are ignored, so each listener is
        // notified once per event.
        if (!getListeners().contains(listener)) {
            getListeners().add(listener);
        }
    }

    public static void unregisterListener(PlaybackListener listener) {
        if (listener == null) {
            return;
        }
        getListeners().remove(listener);
    }

    private static List<PlaybackListener> getListeners() {
        AppInitUtil.ensureInit();
        return listeners;
    }

    @Override
    public void onDestroy() {
        LogUtil.d(logTag, "onDestroy");
        super.onDestroy();
        cancelTimers();
        abandonAudioFocus();
        if (mediaPlayer != null) {
            // The prepare listener is cleared first, so a preparation still in progress cannot
            // start playback. Stop errors are ignored because the player may not be in a stoppable
            // state. The static field is nulled so the next service instance makes a new player.
            mediaPlayer.setOnPreparedListener(null);
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        notificationHelper.release();
    }

    /**
     * Events that every registered listener receives.
     */
    public interface PlaybackListener {
        void onAudioStarted(AudioPlayInfoBean audio);

        void onAudioPaused();

        void onAudioChanged(AudioPlayInfoBean audio);

        void onAudioResumed();

        void onAudioStopped();
    }

    /**
     * Adds the progress-level events that only listeners of this type receive.
     */
    public interface ProgressListener extends PlaybackListener {
        void onBufferingUpdate2(int percent);

        void onProgressUpdate(int curPosition, int duration);

        void onPlaybackCompleted();
    }
}

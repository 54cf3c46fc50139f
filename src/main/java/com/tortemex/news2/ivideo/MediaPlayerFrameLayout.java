/*
 * Hosts a VideoPlayer inside a FrameLayout and drives it through a queue of VideoInfo items.
 * playVideoList releases any old player and builds a new one. It then takes the head of the queue,
 * attaches a controller made by VideoUtils, prepares the video and either starts it or holds it
 * paused. playNextVideo reuses the same player for the next queued item. Listeners, ratio type and
 * the video-list flag are stored on this layout and copied onto a player or controller only when
 * one is created, so they must be set before those calls. Progress is saved to and read from
 * VideoUtils' history, playback speed is cached here and reapplied, and onMeasure sizes the height
 * from the width when a ratio is set.
 */
package com.tortemex.news2.ivideo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.widget.BaseMediaController;
import com.tortemex.news2.widget.VideoDetailController;
import com.tortemex.news2.widget.VideoImmersionListController;
import com.tortemex.news2.widget.VideoImmersionTopController;

import java.util.Iterator;
import java.util.LinkedList;

import unnamed.LogUtil;
import unnamed.NetworkUtil;
import unnamed.PreferenceUtil;
import unnamed.VideoPlayer;
import unnamed.VideoUtils;
import unnamed.ViewVisibilityListener;

/**
 * MediaPlayer播放器包装，用于初始化媒体控制器，媒体播放器等一系列工作
 *
 */
public class MediaPlayerFrameLayout extends FrameLayout {
    private static final String LOG_TAG = MediaPlayerFrameLayout.class.getSimpleName();

    /**
     * List index of this player as set by setPosition; it stays -1 until set and is only read back
     * by getPosition.
     */
    private int position = -1;
    private boolean isVideoList;

    private VideoPlayer.PlayerListener stateChangedListener;
    private BaseMediaController.VideoControllerListener controllerListener;

    private VideoPlayer player;
    private VideoInfo playingVideo;
    private VideoInfo originVideo;
    /**
     * Videos still to play. playVideoList and playNextVideo remove items from its head, and
     * setAllVideos stores the caller's list itself, so that list shrinks as playback advances.
     */
    private LinkedList<VideoInfo> allVideos = new LinkedList<>();

    private ViewVisibilityListener renderCallback;
    /**
     * One-shot flag: when it is set and the next played video has a matching type, that video is
     * prepared but left paused and the flag is cleared.
     */
    private boolean pauseCurrentVideo;
    /**
     * Cached playback speed; 0 or below means unset, and getSpeed then falls back to the player's
     * speed or the VideoUtils default.
     */
    private float speed = -1;

    /**
     * Decided in playVideoList and reused by switchController, so a controller built later gets
     * the same mobile-data setting as the first one.
     */
    private boolean mobileDataAllowed;

    private int ratioType;

    public MediaPlayerFrameLayout(Context context) {
        super(context);
    }

    public MediaPlayerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaPlayerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Height over width of the frame (0: the layout's own height), e.g. 0.5625 for 16:9. */
    private float heightRatio;

    /**
     * Layout is requested only when the ratio actually changes.
     */
    public void setRatio(float ratio) {
        if (heightRatio != ratio) {
            heightRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A width of 1080 with ratio 0.5625 gives an exact height of (int) 607.5 = 607. With ratio
        // 0 or an unknown width, the parent's height spec is used unchanged.
        if (heightRatio > 0 && width > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * heightRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnControllerListener(BaseMediaController.VideoControllerListener listener) {
        this.controllerListener = listener;
    }

    public void setOnStateChangedListener(VideoPlayer.PlayerListener listener) {
        this.stateChangedListener = listener;
    }

    /**
     * 是否正在播放
     *
     */
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public long getCurrentPosition() {
        // Returns -1 when no player exists, which saveCurrentProgress treats as nothing to save.
        return player != null ? player.getCurrentPosition() : -1;
    }

    public long getDuration() {
        return player != null ? player.getDuration() : -1;
    }

    /**
     * 播放mpPlayer
     *
     */
    public void startPlayer() {
        if (player != null) {
            LogUtil.d(LOG_TAG, "startPlayer");
            player.start();
        }
    }

    /**
     * 跳转到已保存的播放进度
     *
     */
    public void seekToSavedPosition() {
        if (player == null || playingVideo == null) {
            return;
        }
        long seekTime = getSavedSeekTime(playingVideo);
        if (seekTime > 0) {
            player.seekTo(seekTime);
        }
    }

    /**
     * 暂停播放
     *
     */
    public void pausePlayer() {
        if (player != null) {
            LogUtil.d(LOG_TAG, "pausePlayer");
            player.pause();
        }
    }

    /**
     * 由于未激活状态导致的暂停
     *
     */
    public void pauseOnInactive() {
        if (player != null) {
            LogUtil.d(LOG_TAG, "inactivePausePlayer");
            // Only refreshes the controller; the player itself is not paused here.
            player.refreshController();
        }
    }

    /**
     * 重置播放器
     *
     */
    public void resetPlayer() {
        // The queue, the playing item and the pause flag are cleared before the player goes, so
        // hasMoreVideos and getPlayingVideoInfo report nothing afterwards.
        allVideos.clear();
        playingVideo = null;
        pauseCurrentVideo = false;
        resetPlaybackState();
        if (player != null) {
            LogUtil.d(LOG_TAG, "resetMediaPlayerLayout");
            // The listener and controller are detached before release. The field is then nulled,
            // so every player-dependent method does nothing until playVideoList builds a new
            // player.
            player.setListener(null);
            player.setMediaController(null);
            player.release();
            player.resetSpeed();
            player = null;
        }
        // The render callback is told to hide even when there was no player to release.
        if (renderCallback != null) {
            renderCallback.onHide();
        }
    }

    /**
     * 准备视频播放
     *
     */
    public void playVideoList(LinkedList<VideoInfo> videos) {
        // Each call makes a fresh player. The stored state listener and ratio type are copied onto
        // it here, so setting them later does not reach this player.
        if (player != null) {
            player.release();
        }
        setAllVideos(videos);
        player = new VideoPlayer(getContext(), this);
        player.setListener(stateChangedListener);
        player.setScreenOnWhilePlaying2(true);
        player.setRatioType(ratioType);

        // With an empty queue the method returns after creating the player, leaving it unprepared
        // and playingVideo unchanged.
        final VideoInfo info = allVideos.pollFirst();
        if (info == null) {
            return;
        }
        playingVideo = info;
        // Mobile data counts as allowed only when the network setting permits it and the origin
        // video has no saved progress; e.g. an origin video saved at 30000 ms gives false.
        mobileDataAllowed = NetworkUtil.isMobileDataAllowed() && getSavedSeekTime(originVideo) <= 0;
        final BaseMediaController controller = VideoUtils.createController(getContext(), info, mobileDataAllowed);
        if (controller != null) {
            controller.setOnVideoControllerListener(controllerListener);
            controller.setIsVideoList(isVideoList);
        }
        player.setMediaController(controller);

        // A status of "0" (the same test isVideoUnavailable uses) stops the player without
        // preparing any URL.
        if ("0".equals(playingVideo.getStatus())) {
            player.stop();
            return;
        }

        player.prepare(info.getUrl(), VideoUtils.buildAuthInfo(info));
        // This branch runs on the first mobile-data play with one of these three controllers,
        // while the traffic-tip preference is still unset. It raises the flag and marks the
        // controller to skip, so the check below holds the video paused.
        if (!pauseCurrentVideo && (controller instanceof VideoDetailController || controller instanceof VideoImmersionListController || controller instanceof VideoImmersionTopController)
                && NetworkUtil.isMobileDataAllowed() && !PreferenceUtil.getBoolean(getContext(), "have_shown_traffic_tips", false)) {
            pauseCurrentVideo = true;
            controller.setSkipFlag();
        }

        // The pause flag is consumed only for these video types. For example, a detail-body video
        // with the flag set is prepared and paused. Any other type starts playing, and the flag
        // stays set for a later video.
        if (pauseCurrentVideo && ("video_detail_body".equals(playingVideo.getVideoType()) || "video_immersion_play".equals(playingVideo.getVideoType())
                || "video_immersion_top_play".equals(playingVideo.getVideoType()) || "video_collection_detail_body".equals(playingVideo.getVideoType()))) {
            pauseCurrentVideo = false;
            pausePlayer();
        } else {
            startPlayer();
        }
    }

    /**
     * A non-empty videoType is written into the playing video first, so a controller built here
     * from playingVideo uses the new type. Without a player, nothing changes.
     */
    public void switchController(@Nullable BaseMediaController controller, String videoType, boolean smoothTransit) {
        if (player == null) {
            return;
        }
        if (playingVideo != null && !TextUtils.isEmpty(videoType)) {
            playingVideo.setVideoType(videoType);
        }
        if (controller == null && playingVideo != null) {
            controller = VideoUtils.createController(getContext(), playingVideo, mobileDataAllowed);
        }
        // A null controller is never set, so the current controller stays when none can be built.
        if (controller != null) {
            controller.setOnVideoControllerListener(controllerListener);
            player.setMediaController(controller, smoothTransit);
        }
    }

    /**
     * 重新准备视频播放
     *
     */
    public void stopPlayer() {
        if (player != null) {
            player.retryPrepare();
        }
    }

    /***
     * 当前播放器是否处于缓冲状态
     *
     */
    public boolean isBuffering() {
        return player != null && player.isFullScreen();
    }

    public boolean isFullScreen() {
        return player != null && player.isFullScreen();
    }

    public void exitFullScreen() {
        if (player != null) {
            player.exitFullScreen();
        }
    }

    /** Whether the playing video has played to its end (see setComplete). */
    public boolean isPlaybackCompleted() {
        return playingVideo != null && playingVideo.isComplete();
    }

    /**
     * Back leaves the controller's full-screen mode by toggling it; otherwise the player is asked
     * to exit full screen directly.
     */
    public void handleBackPress() {
        if (player != null) {
            final BaseMediaController controller = player.getMediaController();
            if (controller != null && controller.isFullScreenMode()) {
                controller.toggleFullScreen();
            } else {
                player.exitFullScreen();
            }
        }
    }

    public BaseMediaController getMediaController(){
        if (player == null) {
            return null;
        }

        return player.getMediaController();
    }

    public boolean hasMoreVideos() {
        // Peeks without removing; a null head entry also counts as no more videos.
        return allVideos.peekFirst() != null;
    }

    public void playNextVideo() {
        if (player == null) {
            return;
        }
        // The current video is stopped first, so an empty queue leaves the player stopped with the
        // old playingVideo still set.
        player.stop();

        final VideoInfo info = allVideos.pollFirst();
        if (info == null) {
            return;
        }
        playingVideo = info;
        // Unlike in playVideoList, the controller for a following video is always built with
        // mobile data not allowed. The player is reset and reused rather than recreated.
        BaseMediaController controller = VideoUtils.createController(getContext(), info, false);
        if (controller != null) {
            controller.setOnVideoControllerListener(controllerListener);
            controller.setIsVideoList(isVideoList);
        }
        player.setMediaController(controller);

        player.resetAndPrepare(info.getUrl(), VideoUtils.buildAuthInfo(info));
        // Only the detail-body and collection-detail-body types consume the pause flag here.
        if (pauseCurrentVideo && ("video_detail_body".equals(playingVideo.getVideoType()) || "video_collection_detail_body".equals(playingVideo.getVideoType()))) {
            pauseCurrentVideo = false;
            pausePlayer();
        } else {
            startPlayer();
        }
    }

    /**
     * While an ad plays, this drops the run of same-kind ad entries (or nulls) at the head of the
     * queue, up to the first other item. For example, playing a pre-ad with queue [pre-ad, pre-ad,
     * main, pre-ad] leaves [main, pre-ad]. For any other playing type, nothing is removed.
     */
    public void removeAdVideos() {
        if (playingVideo == null) {
            return;
        }
        final Iterator<VideoInfo> iterator = allVideos.iterator();
        while (iterator.hasNext()) {
            final VideoInfo videoInfo = iterator.next();
            if ("video_pre_ad".equals(playingVideo.getVideoType())) {
                if (videoInfo == null || "video_pre_ad".equals(videoInfo.getVideoType())) {
                    iterator.remove();
                } else {
                    break;
                }
            } else if ("video_after_ad".equals(playingVideo.getVideoType())) {
                if (videoInfo == null || "video_after_ad".equals(videoInfo.getVideoType())) {
                    iterator.remove();
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Returns 0 for null, for videos that cannot save progress, and when no history entry matches
     * the id. Callers seek only when the result is above 0.
     */
    public long getSavedSeekTime(VideoInfo info) {
        if (info != null && info.isCanSaveProgress()) {
            VideoInfo historyInfo = VideoUtils.findHistoryInfo(info.getId());
            if (historyInfo != null) {
                return historyInfo.getSeekTime();
            }
        }
        return 0;
    }

    public void saveCurrentProgress() {
        // Completed videos and positions of 0 or -1 are not saved, so a finished video leaves no
        // resume point.
        if (playingVideo != null && !playingVideo.isComplete() && getCurrentPosition() > 0) {
            playingVideo.setSeekTime(getCurrentPosition());
            VideoUtils.addToProgressHistory(playingVideo);
        }
    }

    public void reportVideoPlay() {
        if (player != null && playingVideo != null) {
            VideoUtils.removeFromProgressHistory(playingVideo);
        }
    }

    public void setComplete(boolean isComplete) {
        if (playingVideo != null) {
            playingVideo.setComplete(isComplete);
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setIsVideoList(boolean isVideoList) {
        this.isVideoList = isVideoList;
    }

    public void setPauseCurrentVideo(boolean pauseCurrentVideo) {
        this.pauseCurrentVideo = pauseCurrentVideo;
    }

    public ViewVisibilityListener getMediaPlayerRenderHandlerCallback() {
        return renderCallback;
    }

    public void setMediaPlayerRenderHandlerCallback(ViewVisibilityListener callback) {
        this.renderCallback = callback;
    }

    public VideoInfo getPlayingVideoInfo() {
        return playingVideo;
    }

    /**
     * Returns the live queue, not a copy.
     */
    public LinkedList<VideoInfo> getAllVideos() {
        return allVideos;
    }

    public void setAllVideos(LinkedList<VideoInfo> videoList) {
        this.allVideos = videoList;
    }

    public VideoInfo getOriginVideoInfo() {
        return originVideo;
    }

    public void setOriginVideoInfo(VideoInfo originVideo) {
        this.originVideo = originVideo;
    }

    public void dispatchRenderStart() {
        if (renderCallback != null) {
            renderCallback.onShow();
        }
    }

    public void playVideoListWithTrafficCheck(LinkedList<VideoInfo> allVideos) {
        mobileDataAllowed = NetworkUtil.isMobileDataAllowed();
        playVideoList(allVideos);
    }

    public void setRatioType(int ratioType) {
        this.ratioType = ratioType;
    }

    public boolean isVideoUnavailable() {
        if (playingVideo != null) {
            return "0".equals(playingVideo.getStatus());
        }
        return false;
    }

    /**
     * Entries with no id are ignored. A matching origin or playing video is replaced by the new
     * object, and only a match on the playing one refreshes the controller's text. Queued videos
     * are not updated.
     */
    public void updateVideoInfo(VideoInfo info) {
        if (info == null || TextUtils.isEmpty(info.getId())) {
            return;
        }
        if (originVideo != null && TextUtils.equals(info.getId(), originVideo.getId())) {
            originVideo = info;
        }
        if (playingVideo != null && TextUtils.equals(info.getId(), playingVideo.getId())) {
            playingVideo = info;
            // 更新视频文案
            if (player != null) {
                BaseMediaController controller = player.getMediaController();
                if (controller != null) {
                    controller.onVideoInfoSet(info);
                }
            }
        }
    }

    /**
     * Setting speed to -1 makes getSpeed fall back to the player's speed or the default.
     */
    public void resetPlaybackState() {
        speed = -1;
        if (player != null) {
            player.resetSpeed();
        }
    }

    /**
     * Pushes the effective speed from getSpeed back through setSpeed, e.g. onto a player created
     * after the speed was chosen.
     */
    public void reapplySpeed() {
        setSpeed(getSpeed());
    }

    public void setSpeed(float speed) {
        if (player != null) {
            player.setSpeed(speed);
        }
        // Cached even without a player, so a later reapplySpeed can apply it.
        this.speed = speed;
    }

    public float getSpeed() {
        // Order of preference is the player's speed if above 0, then the cached speed if above 0,
        // then VideoUtils' stored default. For example, no player and a cached speed of -1 give
        // the default.
        return player != null && player.getSpeed() > 0
                ? player.getSpeed() : speed <= 0 ? VideoUtils.getPlaybackSpeed(getContext()) : speed;
    }
}

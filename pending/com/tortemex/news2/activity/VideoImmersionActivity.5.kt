package com.tortemex.news2.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import com.tortemex.news2.IfengListLoadableActivity
import com.tortemex.news2.IfengNewsApp
import com.tortemex.news2.R
import com.tortemex.news2.bean.VideoInfo
import com.tortemex.news2.channel.ChannelRecyclerAdapter
import com.tortemex.news2.channel.entity.ChannelItemBean
import com.tortemex.news2.channel.entity.ChannelListUnits
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout
import com.tortemex.news2.widget.BaseMediaController
import com.tortemex.news2.widget.LoadableViewWrapper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView
import unnamed.AppConfig
import unnamed.BaseRequest
import unnamed.ChannelFragmentFactory
import unnamed.ChannelViewBinder
import unnamed.LivePlayerListener
import unnamed.MediaPlayerHolder
import unnamed.ScreenUtil
import unnamed.PreferenceUtil
import unnamed.AppLogger
import unnamed.VideoPlayer
import unnamed.VideoUtils

/**
 * Immersive video list screen: one list item plays at a time through mediaPlayerHolder, and
 * fallbackPlayer is used only while firstLoad is true.
 */
@NBSInstrumented
class VideoImmersionActivity : IfengListLoadableActivity<ChannelListUnits>(), View.OnClickListener, LivePlayerListener, VideoPlayer.PlayerListener, BaseMediaController.VideoControllerListener, PullRefreshRecyclerView.Listener {

    private var currentItemView: View? = null
    private var nextCancelled: Boolean = false
    private var currentPosition: Int = 0
    private var detailOpened: Boolean = false
    private var isInsertFullVideoShown: Boolean = false
    private lateinit var immersionAdapter: ChannelRecyclerAdapter
    private var closing: Boolean = false
    private var pendingPlayTime: String? = null
    private var autoPlay2: Boolean = false
    private var fallbackPlayer: MediaPlayerFrameLayout? = null
    private var bottomLayer: View? = null
    private val mediaPlayerHolder: MediaPlayerHolder = MediaPlayerHolder()

    private var currentVideo: VideoInfo? = null

    private var firstLoad: Boolean = false
    private var currentPlayTime: String = ""

    override fun onStart2() {
        AppLogger.log(LOG_TAG, "onPrepared")
        setCompleteState(false)
        val closing2 = false
        closing = closing2
        currentVideo?.let {
            // The cached value of the previous video is dropped only when the video changes, so
            // re-preparing the same id keeps it.
            if (it.id != getCurrentVideoInfo()?.id) {
                VideoUtils.removeCachedValue(it.id)
            }
        }
        currentVideo = getCurrentVideoInfo()
        startStatistic(currentVideo)
        sendPageStatistic()
        // A null pendingPlayTime becomes the text "null" here, not an empty string.
        currentPlayTime = pendingPlayTime.toString()
        resumePlayer()
        pausePlayer()
        if (currentItemView != null && mediaPlayerHolder.playerLayout != null && mediaPlayerHolder.playerLayout.originVideoInfo != null) {
            // seekTime is in milliseconds and the begin events fire only when the quotient is 0,
            // for example 999 ms gives 0 and fires, 1500 ms gives 1 and does not.
            sendBeginAdEvents(mediaPlayerHolder.playerLayout.originVideoInfo.seekTime / 1000)
        }
        currentVideo?.let {
            if (VideoUtils.isAdVideoType(it.videoType)) {
                ChannelViewBinder.bindAdStart(it.adStart, null)
            }
        }
        hideMediaLayer()
        // Cleared on every prepare so insertFullVideoItem can run again for the next video; the
        // per-video isInsertFlag still stops a repeat.
        isInsertFullVideoShown = false
    }

    private fun clearPlayerState() {
        mediaPlayerHolder.playerLayout?.saveCurrentProgress()
        if (firstLoad) {
            fallbackPlayer?.saveCurrentProgress()
        }
    }

    fun pausePlayback() {
        if (mediaPlayerHolder.playerLayout != null) {
            mediaPlayerHolder.playerLayout.pausePlayer()
        }
        if (firstLoad) {
            fallbackPlayer?.pausePlayer()
        }
    }

    fun resumePlayer() {
        if (mediaPlayerHolder.playerLayout != null) {
            mediaPlayerHolder.playerLayout.seekToSavedPosition()
        }
        if (firstLoad) {
            fallbackPlayer?.seekToSavedPosition()
        }
    }

    fun releasePlayer() {
        AppLogger.log(LOG_TAG, "stopPlayingItem")
        reportVideoStatistic(true)
        clearPlayerState()
        if (currentItemView != null) {
            hideNextTip()
            mediaPlayerHolder.playerLayout?.resetPlayer()
            if (nextCancelled && !firstLoad) {
                hideMediaLayer()
                // The position has to be read before mediaPlayerHolder.clear() below drops the
                // player layout.
                currentPosition = mediaPlayerHolder.playerLayout.position
            }
            mediaPlayerHolder.clear()
            currentItemView = null
        }
        if (firstLoad) {
            fallbackPlayer?.resetPlayer()
            setControlsVisibility(View.VISIBLE)
        }
    }

    override fun onProgress() {
        AppLogger.log(LOG_TAG, "onPlaying")
        setCompleteState(false)
        pauseDetailPlayer()
        setInteractive(true)
        updateTimeTip(false, false, false)
        hideAdLayer()
        insertFullVideoItem()
    }

    override fun onPause3() {
        AppLogger.log(LOG_TAG, "onPaused")
        resumeDetailPlayer()
        clearPlayerState()
        setInteractive(false)
    }

    override fun onEnd() {
        AppLogger.log(LOG_TAG, "onCompletion")
        setCompleteState(true)
        releasePlayer2()
        onClickPlay()
        sendEndAdEvents()
        updateTimeTip(false, true, false)
    }

    override fun onError() {
        AppLogger.log(LOG_TAG, "onError")
        // currentVideo is refreshed first so the failure is reported against the item now in view.
        currentVideo = getCurrentVideoInfo()
        startStatistic(currentVideo)
        reportVideoStatistic(false)
        setInteractive(false)
        updateTimeTip(true, false, false)
    }

    fun setInteractive(isInteractive: Boolean) {
        if (currentVideo != null) {
            if (firstLoad) {
                hideLayerView(bottomLayer, fallbackPlayer, currentVideo, isInteractive)
            } else if (mediaPlayerHolder.playerLayout != null && currentItemView != null) {
                val layerBottom = currentItemView?.findViewById<View>(R.id.layer_bottom)
                if (layerBottom != null) {
                    hideLayerView(layerBottom, mediaPlayerHolder.playerLayout, currentVideo, isInteractive)
                }
                // In the list path the item's own layer is hidden while the shared bottomLayer
                // stays visible.
                bottomLayer?.visibility = View.VISIBLE
            }
        }
    }

    private fun hideLayerView(bottomLayer2: View?, videoPlayerView: MediaPlayerFrameLayout?, currentVideo2: VideoInfo?, isInteractive: Boolean) {
        // While the detail view is open the layer is left unchanged; otherwise it is hidden
        // whatever isInteractive is.
        if (detailOpened || bottomLayer2 == null) {
            return
        }
        bottomLayer2.visibility = View.GONE
    }

    private fun hideAdLayer() {
        currentItemView?.findViewById<View>(R.id.ad_layer_media)?.visibility = View.GONE
    }

    private fun hideMediaLayer() {
        if (mediaPlayerHolder.playerLayout != null) {
            val layerMedia: View? = mediaPlayerHolder.playerLayout.findViewById<View>(R.id.layer_media)
            layerMedia?.visibility = View.GONE
        }
        hideAdLayer()
    }

    @SuppressLint("SetTextI18n")
    fun updateTimeTip(isError: Boolean, isEnd: Boolean, isStop: Boolean) {
        if (mediaPlayerHolder.playerLayout == null || currentItemView == null) {
            return
        }
        val txtTime = currentItemView?.findViewById<TextView>(R.id.txt_time)
        if (isError) {
            txtTime?.visibility = View.GONE
            return
        }
        // The time text is shown only for "video_immersion_play" items.
        txtTime?.visibility = if (currentVideo?.videoType == "video_immersion_play") View.VISIBLE else View.GONE
        val currentPosition2 = mediaPlayerHolder.playerLayout.currentPosition
        val duration = mediaPlayerHolder.playerLayout.duration
        if (isEnd) {
            // On end the text is shown only when isStop is true; the end handler here passes
            // false, so the text is set but hidden.
            txtTime?.visibility = if (isStop) View.VISIBLE else View.GONE
            if (txtTime != null) {
                if (currentVideo != null) {
                    // The preview length is preferred over the player's duration whenever a
                    // current video is set.
                    txtTime.text = "${currentVideo!!.previewlength} s"
                } else {
                    txtTime.text = "$duration s"
                }
            }
        } else if (currentPosition2 > 0 && duration > 0) {
            // Remaining playback time in seconds
            val delta: Int = ((duration - currentPosition2) / 1000).toInt()
            // For example, duration 30000 and position 12500 leave 17500 ms, which truncates to 17
            // s.
            txtTime?.text = "${delta}s"
        }
    }

    private fun getAdapterItems(): List<ChannelItemBean> {
        // A null item list is treated as empty.
        return immersionAdapter.items ?: ArrayList()
    }

    private fun sendPlayStat(id: String) {
        if (!TextUtils.isEmpty(id)) {
            // pendingIds accumulates, and each call enqueues the whole collection, not just this
            // id; empty ids are skipped.
            ChannelFragmentFactory.pendingIds.add(id)
            IfengNewsApp.getInstance().requestQueue.requester.enqueue("https://api.news.example/ClientNews?id=hehe", ChannelFragmentFactory.pendingIds)
        }
    }

    private fun sendBeginAdEvents(currentPosition2: Long) {
        if (currentItemView != null && mediaPlayerHolder.playerLayout != null && currentPosition2 == 0L) {
            val currentVideo2 = currentVideo
            // Only the two ad body types with a non-empty begin list send anything, one request
            // per URL.
            if (currentVideo2 != null && ((currentVideo2.videoType == "video_web_ad_body" || currentVideo2.videoType == "video_new_ad_body") && currentVideo2.videoBegins != null && currentVideo2.videoBegins.size > 0)) {
                for (i in currentVideo2.videoBegins.indices) {
                    IfengNewsApp.getSdkManager().addRequest(BaseRequest(currentVideo2.videoBegins[i], null, String::class.java, 257))
                }
            }
        }
    }

    private fun sendEndAdEvents() {
        val currentVideo2 = currentVideo
        if (currentVideo2 != null && ((currentVideo2.videoType == "video_web_ad_body" || currentVideo2.videoType == "video_new_ad_body") && currentVideo2.videoEnds != null && currentVideo2.videoEnds.size > 0)) {
            for (i in currentVideo2.videoEnds.indices) {
                IfengNewsApp.getSdkManager().addRequest(BaseRequest(currentVideo2.videoEnds[i], null, String::class.java, 257))
            }
        }
    }

    private fun insertFullVideoItem() {
        if (currentVideo == null || !(currentVideo!!.videoType == "video_immersion_play" || currentVideo!!.videoType == "video_immersion_top_play") || currentItemView == null || mediaPlayerHolder.playerLayout == null) {
            return
        }
        val currentPosition2 = mediaPlayerHolder.playerLayout.currentPosition
        AppLogger.log(LOG_TAG, "isInsertFullVideoFlag = ${isInsertFullVideoShown}, isInsertFlag = ${currentVideo!!.isInsertFlag}, isCanInsertFull = ${currentVideo!!.isCanInsertFull}")
        // Only after five seconds of playback, and only once per video
        if (!isInsertFullVideoShown && !currentVideo!!.isInsertFlag && currentVideo!!.isCanInsertFull && currentPosition2 >= 5000) {
            AppLogger.log(LOG_TAG, "insertFullVideoItem currentPosition = $currentPosition2")
            // Both flags are set before the animation starts, so later onProgress calls cannot
            // start a second tip animation.
            isInsertFullVideoShown = true
            currentVideo!!.isInsertFlag = true
            val tiptHeight = ScreenUtil.dp2px(this, 58f)
            // The tip grows from 0 to 58 dp over 300 ms; its height is reset to 0 before it
            // becomes visible so it never shows at full size first.
            val valueAnimator = ValueAnimator.ofInt(0, tiptHeight)
            valueAnimator.interpolator = DecelerateInterpolator()
            valueAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    val temp = mediaPlayerHolder.alltipLayout.layoutParams
                    temp.height = 0
                    mediaPlayerHolder.alltipLayout.layoutParams = temp
                    mediaPlayerHolder.alltipLayout.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animator: Animator) {
                    val temp = findViewById<LoadableViewWrapper>(R.id.load_state_view).layoutParams as RelativeLayout.LayoutParams
                    // The list's top margin is recomputed only once the tip has reached full
                    // height.
                    temp.topMargin = AppConfig.titleBarOffset + getTopBarHeight() * 2 + getStatusBarHeight() + getBottomLayout2()!!.height
                    findViewById<LoadableViewWrapper>(R.id.load_state_view).layoutParams = temp
                }

                override fun onAnimationCancel(animator: Animator) {

                }

                override fun onAnimationRepeat(animator: Animator) {

                }

            })
            valueAnimator.addUpdateListener { animation ->
                val h = animation.animatedValue as Int
                val temp = mediaPlayerHolder.alltipLayout.layoutParams
                temp.height = h
                mediaPlayerHolder.alltipLayout.layoutParams = temp
            }
            valueAnimator.duration = 300
            valueAnimator.start()
            if (immersionAdapter.items != null) {
                val indices = immersionAdapter.items.indices
                loop@ for (i in indices) {
                    // The video id is compared with each item's link url; only the first match is
                    // flagged and has its staticId queued.
                    val id1 = this.currentVideo!!.id
                    val id2 = (immersionAdapter.getItem(i) as ChannelItemBean).link.url
                    if (TextUtils.equals(id1, id2)) {
                        AppLogger.log(LOG_TAG, "insertFullVideoItem setInsertFullVideoFlag = ${(immersionAdapter.getItem(i) as ChannelItemBean).staticId}")
                        (immersionAdapter.getItem(i) as ChannelItemBean).insertFullVideoFlag = true
                        AppConfig.pendingInsertIds.add((immersionAdapter.getItem(i) as ChannelItemBean).staticId)
                        break@loop
                    }
                }
            }
        }
    }

    private inner class DeferredRunnable : Runnable {
        override fun run() {
            refreshNewsListOf(this@VideoImmersionActivity)
        }
    }

    fun canAutoPlay(): Boolean {
        // When playerLayout exists its state decides, even during firstLoad; the fallback player
        // is checked only when there is no playerLayout.
        return mediaPlayerHolder.playerLayout?.isPlaying() ?: (firstLoad && fallbackPlayer?.isPlaying() == true)
    }

    public fun onDetailReturn() {
        mediaPlayerHolder.playerLayout?.let {
            it.startPlayer()
            // The skip flag is applied at most once, when autoPlay2 is set and the traffic tips
            // have already been shown.
            if (autoPlay2 && PreferenceUtil.getBoolean(this, "have_shown_traffic_tips", false)) {
                it.getMediaController()?.setSkipFlag()
                autoPlay2 = false
            }
        }
        if (firstLoad) {
            currentVideo?.let {
                val player = fallbackPlayer
                // The saved seek time is copied to the video before the fallback player starts, so
                // playback resumes where it stopped.
                if (player == null) Unit else it.setSeekTime(player.getSavedSeekTime(it))
            }
            fallbackPlayer?.startPlayer()
            updateFollowState()
        }
        hideMediaLayer()
    }

    companion object
}

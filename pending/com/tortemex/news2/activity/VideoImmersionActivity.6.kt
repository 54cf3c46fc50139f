package com.tortemex.news2.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.tortemex.news2.IfengListLoadableActivity
import com.tortemex.news2.R
import com.tortemex.news2.advertise.AdDetailActivity
import com.tortemex.news2.bean.Channel
import com.tortemex.news2.bean.ShortVideoBeanForReadHistory
import com.tortemex.news2.bean.SubscribeBean
import com.tortemex.news2.bean.statistics.ActionStatistic
import com.tortemex.news2.bean.statistics.AdClickExposure
import com.tortemex.news2.bean.VideoInfo
import com.tortemex.news2.channel.ChannelRecyclerAdapter
import com.tortemex.news2.channel.entity.ChannelListUnits
import com.tortemex.news2.channel.entity.Extension
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout
import com.tortemex.news2.util.StatisticUtil
import com.tortemex.news2.widget.BaseMediaController
import com.tortemex.news2.widget.UserHeadLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView
import java.util.Date
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.AppInitUtil
import unnamed.ChannelVideoStatistics
import unnamed.JsonUtil
import unnamed.LogUtil
import unnamed.MediaPlayerHolder
import unnamed.ReadingHistoryDao
import unnamed.RefTypeUtil
import unnamed.SubscriptionManager
import unnamed.TextViewUtil
import unnamed.UserAccountPerferenceUtil
import unnamed.VideoPlayer
import unnamed.VideoUtils
import unnamed.ViewVisibilityListener
import kotlinx.coroutines.Dispatchers

@NBSInstrumented
class VideoImmersionActivity : IfengListLoadableActivity<ChannelListUnits>(),
        View.OnClickListener,
        ViewVisibilityListener,
        VideoPlayer.PlayerListener,
        BaseMediaController.VideoControllerListener,
        PullRefreshRecyclerView.RefreshListener {
    companion object

    /**
     * 延时任务
     */
    private inner class DeferredRunnable : Runnable {
        /**
         * This is posted by countdownNextTip. It is cancelled by hideNextTip and onReplayClick.
         */
        override fun run() {
            checkNextTip()
        }
    }

    private var headerView: View? = null
    private var backImage: ImageView? = null
    private var userHeadLayout: UserHeadLayout? = null

    private var cateSourceText: TextView? = null
    private var originalNameText: TextView? = null
    private var cateNameText: TextView? = null

    private var followTipView: TextView? = null
    private var currentItemView: View? = null
    private var nextCancelled: Boolean = false
    private var currentPosition: Int = 0
    private var playbackController: ChannelVideoStatistics? = null
    private var autoChanged: Boolean = false
    private lateinit var immersionAdapter: ChannelRecyclerAdapter
    private var headImageWidth: Int = 0
    /**
     * Holds the remaining next-tip countdown in ms. countdownNextTip lowers it by nextDuration on
     * each tick.
     */
    private var headTopOffset: Int = 0
    /**
     * 0 means auto play, 1 means a manual change and 2 means an advance from the next-tip
     * countdown. playVideoItem resets 1 and 2 back to 0 after reading them.
     */
    private var videoChanged: Int = 0
    private var layoutTopOffset: Int = 0
    private var statusBarHeight: Int = 0
    private var fromScreenLock: Boolean = false
    private var pageId: String? = null
    private var pageType: String? = null
    private var primaryText: String? = null
    private var pageSource: String? = null
    private var pageToken: String? = null
    private var rotationOpen: Boolean = false
    private var pageTag: String? = null
    private var pageExtra: String? = null
    private var showAnimator: ObjectAnimator? = null
    private var hideAnimator: ObjectAnimator? = null
    private var hasStarted: Boolean = false
    private var contentView: View? = null
    private var fallbackPlayer: MediaPlayerFrameLayout? = null
    private var bottomBar: LinearLayout? = null
    private var contentLayout: View? = null
    private var backButton: ImageView? = null
    private var shareImage: ImageView? = null
    private var topBarLayout: RelativeLayout? = null
    private var nextTipLayout: RelativeLayout? = null
    private val channelId: String
    private val logTag: String
    private val channel: Channel
    private val nextDuration: Int
    private var actionType: String? = null
    private var lastPlayedType: String? = null
    private var autoPlayNext: Boolean = false
    private val mMediaPlayerHolder: MediaPlayerHolder
    private var currentVideo: VideoInfo? = null
    private var selectVideo: VideoInfo
    private var subscribeBean: SubscribeBean? = null
    private var firstLoad: Boolean = false
    private var canJump: Boolean = false
    private var canFollow: Boolean = false
    private val handler: Handler
    private var deferredRunnable: DeferredRunnable? = null

    private fun reportVideoStatistic(complete: Boolean) {
        // The incoming ref is only used for the first auto-played video: "push" when opened from a
        // push, otherwise the previous page's ref.
        val ref = if (firstLoad && autoPlayNext) {
            if (isFromPush()) {
                "push"
            } else {
                mPrePageStatisticBean.ref
            }
        } else {
            primaryText
        }
        val video = currentVideo
        if (video != null) {
            // The big-image immersion show type is reported as the video page type. Other show
            // types are kept as they are.
            val showType = if (currentVideo?.showType == "videoimmersionbigimg") {
                StatisticUtil.StatisticPageType.video.toString()
            } else {
                currentVideo?.showType
            }
            video.showType = showType
        }
        // The type is cleared before the end-of-play report.
        currentVideo?.type = ""
        // "video" is sent only once the first load has ended.
        playbackController?.reportPlayEnd(complete, ref, ref, actionType, lastPlayedType, if (!firstLoad) "video" else "")
    }

    private fun playVideoItem(view: View?) {
        if (view != null && !isFinishing) {
            LogUtil.d(logTag, "playVideoItem")
            val holder = MediaPlayerHolder()
            holder.bind(view)
            if (holder.playerLayout != null) {
                val playerLayout = holder.playerLayout
                if (playerLayout.originVideoInfo != null) {
                    releasePlayer()
                    // currentPosition still points at the previous item here, so that row gets
                    // rebound after a cancelled countdown.
                    if (nextCancelled && !firstLoad) {
                        immersionAdapter.notifyItemChanged(currentPosition)
                    }
                    // firstLoad is cleared before startPlayback, so on this path startPlayback
                    // takes its non-first-load branch.
                    firstLoad = false
                    fallbackPlayer?.setSpeed(VideoUtils.getPlaySpeed(this))
                    VideoUtils.setPlayingId(selectVideo.id)
                    setControlsVisibility(View.VISIBLE)
                    nextTipLayout?.visibility = View.GONE
                    // Any value other than 0, 1 or 2 leaves actionType and lastPlayedType as they
                    // were. The value 0 is never reset here, so later plays keep counting as
                    // "auto" until something sets 1 or 2.
                    when (videoChanged) {
                        0 -> {
                            actionType = "auto"
                            lastPlayedType = ""
                        }
                        1 -> {
                            actionType = ""
                            lastPlayedType = ""
                            videoChanged = 0
                        }
                        2 -> {
                            actionType = "auto"
                            lastPlayedType = "order"
                            videoChanged = 0
                        }
                    }
                    holder.playerLayout.dispatchRenderStart()
                    val originVideoInfo = holder.playerLayout.originVideoInfo
                    LogUtil.d(logTag, "playVideoItem originVideoInfo:${originVideoInfo?.title}")
                    startPlayback(originVideoInfo, holder.playerLayout)
                }
            }
            // This runs whether or not the view held a playable layout.
            hideMediaLayer()
        }
    }

    private fun startPlayback(info: VideoInfo?, layout: MediaPlayerFrameLayout?) {
        // Every new start clears a previous cancel of the next-tip countdown.
        nextCancelled = false
        if (info != null) {
            info.videoAutoPlay = autoChanged
            val list = LinkedList<VideoInfo>()
            list.add(info)
            // The player gets a one-item list, so this item alone is queued.
            layout?.playVideoListWithTrafficCheck(list)
        }
        if (firstLoad) {
            cancelAnimators()
            updateFollowState()
        } else {
            cancelAnimators()
        }
        addToReadHistory(info)
    }

    private fun addToReadHistory(info: VideoInfo?) {
        CoroutineScope(Dispatchers.IO).launch {
            val noUid: String? = null
            // The uid is attached only when logged in. Otherwise the history entry has a null uid.
            val uid: String? = if (UserAccountPerferenceUtil.getInstance().isLogin()) {
                UserAccountPerferenceUtil.getInstance().getValue("uid")
            } else {
                noUid
            }
            val deviceId = AppInitUtil.getDeviceId(this@VideoImmersionActivity)
            val history = ShortVideoBeanForReadHistory()
            history.playVideoUrl = info?.url
            history.thumbnail = info?.thumbnail
            history.commentsUrl = info?.commentsUrl
            history.praise = info?.praise
            history.commentCount = info?.commentCount
            history.shareCount = info?.shareCount
            history.link = info?.wemediaLink
            history.wemediaId = info?.wemediaId
            history.wemediaName = info?.wemediaName
            history.wemediaType = info?.wemediaType
            history.wemediaHeadPic = info?.wemediaHeadPic
            history.wemediaRedirectTab = info?.wemediaRedirectTab
            history.staticId = info?.statisticID
            history.webUrl = info?.shareUrl
            val json = JsonUtil.toJson(history)
            LogUtil.d(logTag, "json: $json")
            val historyDao = ReadingHistoryDao.getInstance()
            historyDao.addHistory(info?.id, json, info?.title, "videoimmersion", Date(), deviceId, uid, "", info?.thumbnail, info?.wemediaName, info?.length, "0")
        }
    }

    override fun onProgress(progress: Float) {
        StatisticUtil.recordProgress(progress)
    }

    override fun onFullScreenChanged(fullScreen: Boolean) {
        RefTypeUtil.updateWindowState(!fullScreen, this)
    }

    override fun onLockChanged(locked: Boolean) {
        // Controls stay hidden for as long as the screen is locked.
        fromScreenLock = locked
        showControls(!locked)
    }

    override fun onSkipChanged(enabled: Boolean) {
        // Enabled reopens the item at the player's list position. Disabled reports a replay first
        // and then reopens the current video.
        if (enabled) {
            if (mMediaPlayerHolder != null && mMediaPlayerHolder.playerLayout != null) {
                val originVideoInfo = mMediaPlayerHolder!!.playerLayout!!.originVideoInfo
                openVideoFromList(originVideoInfo, mMediaPlayerHolder!!.playerLayout!!.position)
            }
        } else {
            reportReplayStatistic()
            openCurrentVideo()
        }
    }

    override fun onStartClick(state: Boolean) {
        hideNextTip()
        LogUtil.d(logTag, "onStartClick")
    }

    override fun onRefresh() {
        loadData()
    }

    override fun onPlayStateChanged(playing: Boolean, fromUser: Boolean) {
        RefTypeUtil.updateWindowState(!playing, this)
    }

    override fun onRetryClick() {
        LogUtil.d(logTag, "onRetryClick")
        // Flags are cleared before stopping, so the next start is not counted as auto and the
        // countdown is not cancelled.
        autoChanged = false
        nextCancelled = false
        if (currentItemView != null && mMediaPlayerHolder.playerLayout != null) {
            mMediaPlayerHolder.playerLayout.stopPlayer()
        }
    }

    override fun onReplayClick() {
        LogUtil.d(logTag, "onReplayClick")
        // On first load, only the countdown is cancelled and the tip hidden. nextCancelled = true
        // stops countdownNextTip from advancing. Later loads restart the current item instead.
        if (firstLoad) {
            nextCancelled = true
            handler.removeCallbacks(deferredRunnable)
            nextTipLayout?.visibility = View.GONE
        } else {
            nextCancelled = false
            hideNextTip()
            playCurrentItem(false, true, true)
        }
        autoChanged = false
        currentVideo?.videoAutoPlay = false
        // The seek time is reset so the replay starts from the beginning.
        currentVideo?.seekTime = 0L
        if (currentItemView != null) {
            currentVideo?.let { reportRepeatClick(it) }
        }
    }

    fun reportRepeatClick(videoInfo: VideoInfo) {
        ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticRecordAction.repeat)
                .addId(StatisticUtil.formatId(videoInfo.statisticID))
                .addSrc(videoInfo.columnId)
                .addRecomToken(videoInfo.getrToken())
                .addSimId(videoInfo.simId)
                .builder().runStatistics()
    }

    fun reportReplayStatistic() {
        val builder = ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.wzbvideo)
        builder.addId(StatisticUtil.formatId(currentVideo?.statisticID)).start()
    }

    override fun onAdDetailClick(webUrl: String?) {
        LogUtil.d(logTag, "onAdDetailClick webUrl=$webUrl")
        val video = currentVideo
        if (video != null) {
            // Ad-body videos hand the click to the item view. For all other videos, the detail
            // page opens only for a non-empty URL, while the async click and exposure are sent
            // either way.
            if (currentItemView != null && (video.videoType == "video_ad_body" || video.videoType == "video_web_ad_body")) {
                currentItemView!!.performClick()
            } else {
                if (!TextUtils.isEmpty(webUrl)) {
                    val intent = Intent()
                    intent.setClass(this, AdDetailActivity::class.java)
                    intent.putExtra("URL", webUrl)
                    intent.putExtra("pagemonitoropen", video.pageMonitorOpen)
                    intent.putExtra("pagemonitorclose", video.pageMonitorClose)
                    startActivity(intent)
                }
                RefTypeUtil.sendAsyncClick(video.async_click, null as Extension?)
                val builder = AdClickExposure.newAdClickExposure().addDocID(video.id).addPosition(video.pid).addShowType(video.showType)
                builder.addChannelStatistic(mPrePageStatisticBean.ref).start()
            }
        }
    }

    override fun onAdSkipClick(skipAllAd: Boolean) {
        LogUtil.d(logTag, "onAdSkipClick skipAllAd=$skipAllAd")
        // This only acts when all ads are skipped. After the ad videos are removed, play continues
        // with the next video, or is handled as a completed play when none is left.
        if (skipAllAd && mMediaPlayerHolder.playerLayout != null) {
            mMediaPlayerHolder.playerLayout.removeAdVideos()
            if (mMediaPlayerHolder.playerLayout.hasMoreVideos()) {
                mMediaPlayerHolder.playerLayout.playNextVideo()
            } else {
                onClickPlay()
            }
        }
    }

    override fun onMuteChanged(muted: Boolean) {
        val video = currentVideo
        if (video != null) {
            ActionStatistic.newActionStatistic()
                    .addType(StatisticUtil.StatisticRecordAction.sound)
                    .addId(StatisticUtil.formatId(video.statisticID))
                    .addYn(if (muted) "no" else "yes")
                    .start()
        }
    }

    override fun onBack() {
        shareCurrentVideo()
    }

    override fun onRotationChanged(open: Boolean) {
        this.rotationOpen = open
    }

    private fun releaseHolderPlayer() {
        if (mMediaPlayerHolder.playerLayout != null) {
            mMediaPlayerHolder.playerLayout.releaseVideo()
        }
    }

    private fun onClickPlay() {
        // Completion is reported before any next-video handling.
        reportVideoStatistic(true)
        if (firstLoad) {
            val player = fallbackPlayer
            if (player != null && player.isBuffering) {
                player.handleBackPress()
                player.mediaController?.setOpenRotation(false)
            }
            setControlsVisibility(View.VISIBLE)
            // Scrolling to the top only happens when the list has items.
            if (immersionAdapter.itemCount != 0) {
                scrollToTop()
            }
            return
        }
        if (mMediaPlayerHolder.playerLayout != null) {
            val playerLayout = mMediaPlayerHolder.playerLayout
            if (playerLayout.hasMoreVideos()) {
                playerLayout.playNextVideo()
            } else {
                // When playing is not allowed, the method returns without scrolling.
                if (!VideoUtils.canPlay(this, channel, "video_immersion_play")) {
                    return
                }
                if (mMediaPlayerHolder.playerLayout.isBuffering) {
                    mMediaPlayerHolder.playerLayout.handleBackPress()
                    mMediaPlayerHolder.playerLayout.mediaController?.setOpenRotation(false)
                    // While buffering, the scroll waits 500 ms after handleBackPress. Otherwise it
                    // runs at once.
                    handler.postDelayed({ restoreScroll() }, 500L)
                } else {
                    restoreScroll()
                }
            }
        }
    }

    private fun hideNextTip() {
        // Callbacks are removed before the null check, so the countdown stops even when there is
        // no tip view. headTopOffset is only cleared when the tip view exists.
        handler.removeCallbacks(deferredRunnable)
        if (mMediaPlayerHolder.mNextVideoTipWrap == null) {
            return
        }
        headTopOffset = 0
        val tipWrap = mMediaPlayerHolder.mNextVideoTipWrap
        tipWrap.visibility = View.GONE
    }

    private fun checkNextTip() {
        // On first load, the countdown runs without needing the holder's player or tip views.
        if (firstLoad) {
            countdownNextTip()
        } else if (mMediaPlayerHolder.playerLayout != null && mMediaPlayerHolder.mNextVideoTipWrap != null) {
            countdownNextTip()
        }
    }

    // Counts the next-video tip down and moves on to the next item once it runs out
    private fun countdownNextTip() {
        // Worked example: with headTopOffset at 3000 and nextDuration at 1000, the first call
        // leaves 2000 and reposts, the second leaves 1000 and reposts, and the third reaches 0 and
        // advances. Each repost waits nextDuration ms.
        val remaining = this.headTopOffset
        val step = this.nextDuration
        this.headTopOffset = remaining - step
        if (this.headTopOffset <= 0) {
            if (firstLoad) {
                nextTipLayout?.visibility = View.GONE
                if (!nextCancelled) {
                    videoChanged = 2
                    playCenteredItem(true)
                }
            } else {
                restoreScroll()
                hideNextTip()
            }
        } else {
            handler.postDelayed(deferredRunnable, step.toLong())
        }
    }

    private fun restoreScroll() {
        // This is the index just after the current item among the visible children. If
        // currentItemView is not a visible child, indexOfChild gives -1, so the scan starts at
        // child 0.
        var index = findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).indexOfChild(currentItemView) + 1
        val recyclerView = findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview)
        // When the current item is the last visible child, scroll by its bottom edge. Otherwise
        // scroll to the first following child that has a player layout. If no such child exists,
        // nothing scrolls.
        if (index == recyclerView.childCount) {
            val itemView = currentItemView
            if (itemView != null) {
                scrollToItem(itemView.bottom - layoutTopOffset - statusBarHeight)
            }
        } else {
            val childCount = findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).childCount
            while (index < childCount) {
                val childAt = findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).getChildAt(index)
                if (childAt != null) {
                    val holder = MediaPlayerHolder()
                    holder.bind(childAt)
                    LogUtil.d(logTag, "nextItem ${childAt.top}==${childAt.bottom}")
                    if (holder.playerLayout != null) {
                        // The target is measured below the top layout and the status bar. For
                        // example, a top of 900 with offsets of 120 and 60 gives 720.
                        scrollToItem(childAt.top - layoutTopOffset - statusBarHeight)
                        return
                    }
                }
                index++
            }
        }
    }

    private fun setCompleteState(complete: Boolean) {
        if (mMediaPlayerHolder.playerLayout != null) {
            mMediaPlayerHolder.playerLayout.setComplete(complete)
        }
        // The fallback player is only marked on first load.
        if (firstLoad) {
            fallbackPlayer?.setComplete(complete)
        }
    }

    private fun startStatistic(info: VideoInfo?) {
        if (info != null) {
            playbackController = ChannelVideoStatistics(info)
            playbackController?.start()
        }
    }

    private fun getCurrentVideoInfo(): VideoInfo? {
        // The holder's playing video takes priority over currentVideo.
        if (mMediaPlayerHolder.playerLayout != null) {
            val playerLayout = mMediaPlayerHolder.playerLayout
            return playerLayout.playingVideoInfo
        }
        return currentVideo
    }

    override fun onShow() {
        updateFollowState()
    }

    override fun onHide() {
        cancelAnimators()
    }

    private fun bindSubscribe() {
        val subscribe = this.subscribeBean
        // Without a bean, the head layout is hidden and canFollow and canJump keep their earlier
        // values.
        if (subscribe == null) {
            userHeadLayout?.visibility = View.GONE
            return
        }
        // Following is allowed unless forbidFollow is exactly "1". A null value also allows it.
        canFollow = subscribe.forbidFollow == null || !TextUtils.equals(subscribe.forbidFollow, "1")
        canJump = !subscribe.isForbidJump
        updateDividerVisibility(subscribe)
        bindHeadImage(subscribe)
        TextViewUtil.setText(cateNameText, subscribe.catename)
        TextViewUtil.setText(originalNameText, subscribe.originalName)
        TextViewUtil.setText(cateSourceText, subscribe.cateSource)
        if (canFollow) {
            setFollowButtonState(SubscriptionManager.isSubscribed(subscribe.cateid, subscribe.type))
            showFollowButton()
        } else {
            hideFollowButton()
        }
        // The follow tip is hidden on every bind.
        followTipView?.visibility = View.GONE
        updateHeadLayout()
    }

}

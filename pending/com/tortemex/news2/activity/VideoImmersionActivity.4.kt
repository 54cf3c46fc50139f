package com.tortemex.news2.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.tortemex.news2.IfengListLoadableActivity
import com.tortemex.news2.bean.Channel
import com.tortemex.news2.bean.video.VideoDetailBean
import com.tortemex.news2.bean.video.VideoDetailInfo
import com.tortemex.news2.channel.ChannelRecyclerAdapter
import com.tortemex.news2.channel.entity.ChannelListUnits
import com.tortemex.news2.widget.BaseMediaController
import com.tortemex.news2.widget.GalleryListRecyclingImageView
import com.tortemex.news2.widget.UserHeadLayout
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView

import unnamed.AppConfig
import unnamed.ApiConfig
import unnamed.ViewVisibilityListener
import unnamed.MediaPlayerHolder
import unnamed.VideoPlayer
import unnamed.VideoUtils
import unnamed.PlayDurationReporter
import unnamed.ApiUrlBuilder
import unnamed.PreferenceUtil
import unnamed.NetworkUtil
import unnamed.BaseRequest
import unnamed.LoadCallback
import unnamed.LogUtil

@NBSInstrumented
class VideoImmersionActivity : IfengListLoadableActivity<ChannelListUnits>(),
        View.OnClickListener,
        ViewVisibilityListener,
        VideoPlayer.PlayerListener,
        BaseMediaController.ControllerListener,
        PullRefreshRecyclerView.RefreshListener {


    companion object

    private var contentView: View? = null

    private val immersion_recyclerview: PullRefreshRecyclerView get() = findViewById<PullRefreshRecyclerView>(com.tortemex.news2.R.id.immersion_recyclerview)!!

    private var backImage: ImageView? = null

    private var userHeadLayout: UserHeadLayout? = null

    /**
     * 短视频id
     */
    private var videoId: String? = null

    /**
     * 视频标题
     */
    private var videoTitle: String? = null

    private var currentItemView: View? = null

    private var autoPlayOnWifi: Boolean = false

    private var detailOpened: Boolean = false

    private var playbackController: PlayDurationReporter? = null

    /**
     * 是否自动播放中
     */
    private var autoPlayPending: Boolean = false

    private lateinit var immersionAdapter: ChannelRecyclerAdapter
    private var needResume: Boolean = false

    private var headerOffset: Int = 0

    private var footerOffset: Int = 0

    private var playMode: Int = 0

    private var topBarHeight = 0

    private var statusBarHeight = 0

    private var loadedCount: Int = 0

    private var autoPlay2 = false

    private var autoFollow = false

    private var contentLayout: View? = null

    private var bottomBar: LinearLayout? = null

    private var headerView: View? = null

    private var bottomLayer: View? = null

    private var mediaLayer: View? = null

    private var coverImage2: ImageView? = null

    private var shareButton: ImageView? = null

    private var backButton: ImageView? = null

    private var thumbImage: GalleryListRecyclingImageView? = null

    private var commentText: TextView? = null

    private var bottomBar2: RelativeLayout? = null

    private var bottomBar3: RelativeLayout? = null

    private val pageId: String

    private val logTag: String

    private val channelName: String

    private val channel: Channel

    private val pageSize: Int

    private val handler: Handler

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        detailOpened = false
        LogUtil.debug(logTag, "onResume")
        // Playback resumes if it was pending at pause, or if autoPlay2 is set and the traffic tip
        // has already been shown.
        if (needResume || (autoPlay2 && PreferenceUtil.getBoolean(this, "have_shown_traffic_tips", false))) {
            onDetailReturn()
            needResume = false
        }
        immersionAdapter.notifyDataSetChanged()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onPause() {
        super.onPause()
        LogUtil.debug(logTag, "onPause")
        // A pending resume is kept across repeated pauses and never overwritten with false here.
        if (!needResume) {
            needResume = canAutoPlay()
        }
        // This blocks the delayed auto-play in scheduleAutoPlay while the activity is in the
        // background.
        detailOpened = true
        pausePlayback()
        clearPlayerState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Listeners of this local broadcast are told about every configuration change, such as a
        // rotation.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("video_fullscreen_local_broadcast"))
    }

    private fun pauseDetailPlayer() {
        playbackController?.pause()
    }

    private fun resumeDetailPlayer() {
        playbackController?.resume()
    }

    inner class DeferredRunnable() : Runnable {
        override fun run() {
            refreshNewsListOf(this@VideoImmersionActivity)
        }
    }

    private fun loadVideoDetail() {
        // No request is made without a video id.
        if (!TextUtils.isEmpty(this.videoId)) {
            val baseRequest: BaseRequest<*, *, VideoDetailBean> = BaseRequest<Any, Any, VideoDetailBean>(ApiUrlBuilder.appendCommonParams(String.format(AppConfig.VIDEO_DETAIL_URL, this.videoId)), object : LoadCallback<VideoDetailBean> {
                override fun loadComplete(baseRequest: BaseRequest<*, *, VideoDetailBean>?) {
                    val singleVideoInfo = baseRequest?.getResult()?.singleVideoInfo
                    // Only the first entry is used. It is null when the list is missing or empty.
                    val info: VideoDetailInfo? = singleVideoInfo?.let { singleVideoInfo.getOrNull(0) }
                    setVideoInfo2(this@VideoImmersionActivity, VideoUtils.buildVideoInfoFromDetail(info))
                    getVideoInfo().videoType = "video_immersion_top_play"
                    getVideoInfo().statisticID = info?.staticId
                    immersionAdapter.setStatisticId(info?.staticId)
                    setSubscribeInfo(this@VideoImmersionActivity, VideoUtils.buildSubscribe(info))
                    getPrePageStatistic()?.also {
                        it.src = getVideoInfo().wemediaId
                    }
                    resetPlayerOf(this@VideoImmersionActivity)
                }

                override fun postExecut(baseRequest: BaseRequest<*, *, VideoDetailBean>) {
                }

                override fun loadFail(baseRequest: BaseRequest<*, *, VideoDetailBean>) {
                    // On failure the header player is removed entirely. The list is then pushed
                    // below the status bar and top bar, which the header no longer covers.
                    getPlayerContainer()?.also {
                        it.visibility = View.GONE
                    }
                    releasePlayer()
                    immersion_recyclerview.removeHeaderView(getPlayerContainer())
                    val layoutParams = immersion_recyclerview?.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.setMargins(0, getStatusBarHeight() + getTopBarHeight(), 0, 0)
                    immersion_recyclerview.layoutParams = layoutParams

                }
            }, VideoDetailBean::class.java, ApiConfig.videoDetailParser(), false, 257)
            getLoader().addTask(baseRequest)
        }
    }

    fun loadList(action: String, loadMode: Int) {
        val url: String = ApiUrlBuilder.appendBaseParams(AppConfig.IMMERSION_LIST_URL) + "&nosign=1"
        // Nothing is requested without a video id.
        if (!TextUtils.isEmpty(videoId)) {
            val builder = StringBuilder(url)
            // Picks the separator depending on whether the URL already has a query.
            if (url.contains("?")) {
                builder.append("&")
            } else {
                builder.append("?")
            }
            builder.append("action=")
                    .append(action)
                    .append("&id=")
                    .append(videoId)
                    .append("&title=")
                    .append(videoTitle)
            // pullNum carries the number of items loaded so far, and is only sent when the action
            // differs from the channel name.
            if (channelName != action) {
                builder.append("&pullNum=").append(loadedCount)
            }
            val baseRequest = BaseRequest<Any, Any, ChannelListUnits>(builder.toString(), this, ChannelListUnits::class.java, ApiConfig.channelListParser(), false, 257)
            baseRequest.setForceRefresh(true)
            getLoader().addTask(baseRequest)
        }
    }

    private fun setupScrollListener() {
        immersion_recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recycler: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recycler, newState)
                LogUtil.debug(logTag, "scrollState" + newState + " ==")
                setPlayerTopOffset(this@VideoImmersionActivity, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Nothing is picked while the header state is 5.
                    if (immersion_recyclerview.headerState != 5) {
                        val manager = getLayoutManagerOf()
                        // When the list rests at the top with a paused header player, the scroll
                        // state is reset only if a detail URL exists, and no list item is
                        // auto-played.
                        if (manager != null && manager.findFirstVisibleItemPosition() == 0 && !this@VideoImmersionActivity.isFirstLoad()) {
                            val player = getMediaPlayer(this@VideoImmersionActivity)
                            if (player != null && !player.isPlaying()) {
                                if (!TextUtils.isEmpty(getVideoInfo().url)) {
                                    resetScrollStateOf(this@VideoImmersionActivity)
                                }
                                return
                            }
                        }
                        val manager1 = getLayoutManagerOf()
                        // Away from the top, or with no layout manager, the next video is loaded
                        // and the centered item starts playing.
                        if (manager1 == null || manager1.findFirstVisibleItemPosition() != 0) {
                            loadNextVideoOf(this@VideoImmersionActivity)
                            playCenteredItem(false)
                        }
                    }
                }
            }

            override fun onScrolled(recycler: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recycler, dx, dy)
                if (getPlayingItemView() != null && getItemTracker().playerLayout != null) {
                    if (!getItemTracker().playerLayout.isVideoUnavailable() && dy != 0) {
                        // the playing item is still fully visible: keep playing
                        if (getPlayingItemView()!!.getBottom() >= getPlayingItemView()!!.getHeight() - getItemTracker().playerLayout.getTop()
                                && recycler.measuredHeight - getPlayingItemView()!!.getTop() >= getItemTracker().playerLayout.height) {
                            return
                        }
                        // The top bar is hidden before releasing, except when the play position is
                        // 2.
                        if (getPlayPosition() != 2) {
                            hideTopBarOf(this@VideoImmersionActivity)
                        }
                        // The playing item is no longer fully visible, so its player is released.
                        releasePlayer()
                        return
                    }
                }
                // With nothing playing, vertical movement while the scroll offset flag is 1 picks
                // the next item.
                if (getPlayingItemView() == null && getScrollOffset(this@VideoImmersionActivity) == 1 && Math.abs(dy) > 0) {
                    loadNextVideoOf(this@VideoImmersionActivity)
                    playCenteredItem(false)
                }
            }
        })
    }

    private fun scheduleAutoPlay() {
        releasePlayer()
        playMode = 2
        handler.apply {
            // All pending callbacks are dropped, so only the latest scheduled pick runs after 500
            // ms.
            removeCallbacksAndMessages(null)
            postDelayed(object : Runnable {
                override fun run() {
                    // The pick is skipped if a detail page was opened (or the activity paused)
                    // during the delay.
                    if (!isDetailOpened()) {
                        playCenteredItem(true)
                    }
                }
            }, 500L)
        }
    }

    private fun playCenteredItem(forceScroll: Boolean) {
        // Auto-play needs Wi-Fi, unless autoPlayOnWifi is set.
        val hasWifi = NetworkUtil.isWifiConnected() || autoPlayOnWifi
        // Nothing new starts while an item is already current.
        if (hasWifi && currentItemView == null) {
            val childCount = immersion_recyclerview.childCount
            for (i in 0 until childCount) {
                val child = immersion_recyclerview.getChildAt(i)
                val itemHolder = MediaPlayerHolder().bindView(child)
                if (itemHolder.playerLayout != null && itemHolder.playerLayout!!.getOriginVideoInfo() != null && VideoUtils.isListVideoType(itemHolder.playerLayout!!.getOriginVideoInfo().videoType) && !TextUtils.isEmpty(itemHolder.playerLayout!!.getOriginVideoInfo().url) && !shouldShowTrafficTips(itemHolder.playerLayout!!.getOriginVideoInfo().videoType)) {
                    LogUtil.debug(logTag, "scrollStart==" + immersion_recyclerview.childCount + "===" + i + "============top" + child.top + "===bottom" + child.bottom + "====layout.top" + itemHolder.playerLayout!!.top + "=====measuredHeight" + immersion_recyclerview.measuredHeight + "========" + itemHolder.playerLayout!!.height)
                    // A child whose top has scrolled more than 2 px above the list is skipped, so
                    // -2 passes and -3 does not.
                    if (child.top < -2) {
                        continue
                    }
                    // The player's top edge must sit below the top bar and status bar, within 2
                    // px. For example, with a 120 px top bar and a 60 px status bar, the player's
                    // top must be at 178 px or lower in the list.
                    if (child.getBottom() - topBarHeight - statusBarHeight < (child.getHeight() - itemHolder.playerLayout!!.getTop() - 2)) {
                        continue
                    }
                    // The space from the child's top to the bottom of the list must be at least
                    // the player height minus 2 px.
                    if (immersion_recyclerview.measuredHeight - child.getTop() < (itemHolder.playerLayout!!.getHeight() - 2)) {
                        continue
                    }
                    autoPlayPending = true
                    playVideoItem(child)
                    // When forced and the list has more than one item, the chosen child is
                    // scrolled so it sits just under the bars. Either way only the first eligible
                    // child plays.
                    if (forceScroll && (immersionAdapter.getItemCount() > 1)) {
                        scrollToItem(child.top - topBarHeight - statusBarHeight)
                        break
                    }
                    break
                }
            }
        }
    }

    /**
     * Same filter as playCenteredItem but without the visibility checks, so the first matching
     * child plays even if partly off screen.
     */
    private fun playFirstVisibleItem() {
        val hasWifi = NetworkUtil.isWifiConnected() || autoPlayOnWifi
        if (hasWifi && currentItemView == null) {
            val childCount = immersion_recyclerview.childCount
            for (i in 0 until childCount) {
                val childAt = immersion_recyclerview.getChildAt(i)
                val itemHolder = MediaPlayerHolder().bindView(childAt)
                if (itemHolder.playerLayout != null && itemHolder.playerLayout!!.getOriginVideoInfo() != null && VideoUtils.isListVideoType(itemHolder.playerLayout!!.getOriginVideoInfo().videoType) && !TextUtils.isEmpty(itemHolder.playerLayout!!.getOriginVideoInfo().url) && !shouldShowTrafficTips(itemHolder.playerLayout!!.getOriginVideoInfo().videoType)) {
                    autoPlayPending = true
                    playVideoItem(childAt)
                    break
                }
            }
        }
    }

    /**
     * 流量提示
     * @param videoType 视频类型
     */
    private fun shouldShowTrafficTips(videoType: String): Boolean {
        // Only ad videos on a mobile network can ask for the tip. Once the preference records it
        // as shown, it is never asked again.
        if (VideoUtils.isAdVideoType(videoType) && NetworkUtil.isMobileNetwork()) {

            if (PreferenceUtil.getBoolean(this,
                            "have_shown_traffic_tips",
                            false)) {
                return false
            }
            return true
        }
        return false
    }
}

package com.tortemex.news2.activity

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.tortemex.news2.IfengListLoadableActivity
import com.tortemex.news2.R
import com.tortemex.news2.bean.Channel
import com.tortemex.news2.bean.VideoInfo
import com.tortemex.news2.channel.ChannelRecyclerAdapter
import com.tortemex.news2.channel.entity.ChannelItemBean
import com.tortemex.news2.channel.entity.ChannelListUnits
import com.tortemex.news2.channel.entity.Extension
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout
import com.tortemex.news2.share.BaseShareUtil
import com.tortemex.news2.util.StatisticUtil
import com.tortemex.news2.video_module.fragment.VideoSpeedDialogFragment
import com.tortemex.news2.widget.BaseMediaController
import com.tortemex.news2.widget.GalleryListRecyclingImageView
import com.tortemex.news2.widget.LoadableViewWrapper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView
import java.util.ArrayList
import unnamed.AppConfig
import unnamed.ItemPresenter
import unnamed.LivePlayerListener
import unnamed.ViewHolderListener
import unnamed.MediaPlayerHolder
import unnamed.VideoPlayer
import unnamed.VideoUtils
import unnamed.ShareDialog
import unnamed.ShareInfoFactory
import unnamed.ShareBridge
import unnamed.ChannelFragmentFactory
import unnamed.LinkRouter
import unnamed.NetworkUtil
import unnamed.BaseRequest

@NBSInstrumented
class VideoImmersionActivity : IfengListLoadableActivity<ChannelListUnits>(), View.OnClickListener, LivePlayerListener, VideoPlayer.Listener, BaseMediaController.ControllerCallback, PullRefreshRecyclerView.OnRefreshListener {

    companion object

    private var contentView: View? = null

    private var bottomBar: LinearLayout? = null

    private var backImage: ImageView? = null

    private var bottomLayer: View? = null

    private var followTipView: TextView? = null
    private var contentLayout: View? = null

    private var followView: TextView? = null

    private var coverImage2: ImageView? = null

    private var thumbImage: GalleryListRecyclingImageView? = null

    private var mediaLayer: View? = null

    private var shareCountView: TextView? = null

    private var commentLayout: LinearLayout? = null

    private var bottomBar2: RelativeLayout? = null

    private var bottomBar3: RelativeLayout? = null

    private var alltipLayout: LinearLayout? = null

    private var coverImage: GalleryListRecyclingImageView? = null

    private var durationText: TextView? = null

    private var shareButton: ImageView? = null

    private var backButton: ImageView? = null
    private val channelId2 = ""
    private val logTag = ""
    private val directionUp = ""

    private var videoId: String? = null
    private var videoTitle: String? = null
    private val directionDown = ""

    private val channel = Channel()
    private var pageId: String? = null
    private var currentItemView: View? = null
    //  取消播放下个视频
    private var nextCancelled = false
    private var fallbackPlayer: MediaPlayerFrameLayout? = null

    private lateinit var immersionAdapter: ChannelRecyclerAdapter

    private var topBarHeight: Int = 0
    private var statusBarHeight: Int = 0
    private var loadedCount: Int = 0
    private var staticId: String? = null
    private var autoPlay: Boolean = false

    private val mediaPlayerHolder = MediaPlayerHolder()

    private var currentVideo: VideoInfo? = null

    private var selectedVideo: VideoInfo = VideoInfo()

    private var headerPlaying: Boolean = false
    private val handler = Handler()
    private var autoFollow: Boolean = false
    private var action: String? = null
    private var actionListener: ItemPresenter.ActionCallback? = null

    private val adapterListener = ViewHolderListener()

    private fun bindClickListeners() {
        backButton?.setOnClickListener(this)
        shareButton?.setOnClickListener(this)
        coverImage2?.setOnClickListener(this)
        bottomBar2?.setOnClickListener(this)
        (findViewById<View>(R.id.img_back) as ImageView?)?.setOnClickListener(this)
        commentLayout?.setOnClickListener(this)
        backImage?.setOnClickListener(this)
        bottomBar3?.setOnClickListener(this)
    }

    /**
     * These four views are always shown or hidden together.
     */
    private fun setControlsVisibility(visibility: Int) {
        backButton?.visibility = visibility
        mediaLayer?.visibility = visibility
        thumbImage?.visibility = visibility
        shareCountView?.visibility = visibility
    }

    private fun initAdapter() {
        // The name is set before the adapter is built from this channel. This must run before any
        // use of immersionAdapter, which is lateinit.
        channel.name = "video_immersion"
        immersionAdapter = ChannelRecyclerAdapter(this, channel)
        immersionAdapter.setViewHolderListener(adapterListener)
        immersionAdapter.setControllerCallback(this as BaseMediaController.ControllerCallback)
        immersionAdapter.setPlayerListener(this as VideoPlayer.Listener)
        immersionAdapter.setActionCallback(actionListener)
        immersionAdapter.setItems(ArrayList<Any>())
        // The adapter starts empty, and its ref comes from staticId.
        immersionAdapter.setRef(StatisticUtil.toRef(staticId))
    }

    override fun onClick(v: View?) {
        // Every click is bracketed by enter and exit, so no branch may return early.
        NBSActionInstrumentation.onClickEventEnter(v, this)
        val id = v?.id
        when (id) {
            com.tortemex.news2gp2.R.id.img_start -> resetScrollState()
            R.id.img_share -> {
                val shareUtil = ShareDialog(
                    this,
                    ShareBridge(this),
                    pageId,
                    selectedVideo.title,
                    null,
                    mutableListOf<String?>().apply { add(selectedVideo.thumbnail) },
                    staticId,
                    StatisticUtil.StatisticPageType.video,
                    BaseShareUtil.ArticleType.video,
                    StatisticUtil.TagId.t69,
                    getChannelForRef(),
                    mPrePageStatisticBean.recomToken,
                    mPrePageStatisticBean.simid,
                    ShareInfoFactory.getInstance().createSyncParam(selectedVideo),
                    selectedVideo.shareInfoBean,
                    selectedVideo.isMiniProgramStatus,
                    selectedVideo.miniProgramPath
                )
                // The settings entry is added only when the package name matches exactly.
                if (packageName == "com.tortemex.news2") {
                    shareUtil.setSettingButton(true) { _ -> LinkRouter.open(this, Extension().apply { type = "videoSetting" }, 1, null) }
                }
                shareUtil.setSpeedButton(true) { _ ->
                    VideoSpeedDialogFragment.newInstance().apply {
                        // The dialog receives the saved or current speed and the video id.
                        // Choosing a speed also closes the share dialog.
                        arguments = Bundle().apply {
                            putFloat("speed", playbackSpeed)
                            putString("video_id_speed", selectedVideo.id)
                        }
                        setOnSpeedSelectedListener(object : VideoSpeedDialogFragment.OnSpeedSelectedListener {
                            override fun onSpeedSelected(speed: Float) {
                                setSpeed(speed)
                                shareUtil.dismiss()
                            }
                        })
                    }.show(supportFragmentManager, "VideoSpeedDialogFragment")
                }
                shareUtil.show(this)
            }

            R.id.img_share_wx -> {
                // This uses the same arguments as img_share, but calls shareDirectly instead of
                // showing the dialog.
                ShareDialog(this, ShareBridge(this), pageId, selectedVideo.title, null,
                    mutableListOf<String?>().apply { add(selectedVideo.thumbnail) },
                    staticId, StatisticUtil.StatisticPageType.video,
                    BaseShareUtil.ArticleType.video, StatisticUtil.TagId.t69, getChannelForRef(),
                    mPrePageStatisticBean.recomToken, mPrePageStatisticBean.simid,
                    ShareInfoFactory.getInstance().createSyncParam(selectedVideo), selectedVideo.shareInfoBean, selectedVideo.isMiniProgramStatus, selectedVideo.miniProgramPath)
                    .shareDirectly(true)
            }

            R.id.rl_bottom -> jumpToVideoDetail(false)
            com.tortemex.news2gp2.R.id.img_back -> onBackPressed()
            R.id.video_item_comment_layout ->  jumpToVideoDetail(true)
        // 取消播放下一个视频
            R.id.video_next_cancel -> {
                // Set before the player is released, so later callbacks see that the next video
                // was cancelled.
                nextCancelled = true
                bottomBar3?.visibility = View.GONE
                releasePlayer()
                setControlsVisibility(View.VISIBLE)
                // setControlsVisibility just made mediaLayer visible, so it is hidden again after
                // that call.
                mediaLayer?.visibility = View.GONE
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * 设置倍速
     */
    private fun setSpeed(speed: Float) {
        // headerPlaying decides which player receives the speed.
        if (headerPlaying) {
            fallbackPlayer?.setSpeed(speed)
        } else {
            mediaPlayerHolder.player?.setSpeed(speed)
        }
    }

    /**
     * 取消倍速
     */
    private fun resetPlaybackRate() {
        if (headerPlaying) {
            fallbackPlayer?.resetSpeed()
        } else {
            mediaPlayerHolder.player?.resetSpeed()
        }
    }

    /**
     * 获取倍速：优先取该视频保存的倍速，否则取播放器当前倍速
     */
    private val playbackSpeed: Float
        get() = if (VideoUtils.getSavedSpeed(selectedVideo.id) > 0) VideoUtils.getSavedSpeed(selectedVideo.id) else fallbackPlayer?.getSpeed() ?: 1f

    private fun getChannelForRef(): Channel {
        // Auto-played pages report the previous page's ref; otherwise the "video_immersion"
        // channel is used.
        return if (autoPlay) {
            Channel(mPrePageStatisticBean.ref)
        } else {
            channel
        }
    }

    private fun resetScrollState() {
        hideNextTip()
        contentView?.visibility = View.GONE
        currentVideo = selectedVideo
        // While headerPlaying is true, speed changes go to fallbackPlayer instead of the holder's
        // player.
        headerPlaying = true
        // The current player is released before the holder is detached and re-attached to
        // contentLayout, and only then does playback start in fallbackPlayer.
        releasePlayer()
        updateFollowState()
        setControlsVisibility(View.GONE)
        currentItemView = contentLayout
        mediaPlayerHolder.detach()
        mediaPlayerHolder.attach(contentLayout as View?)
        playVideo(currentVideo, fallbackPlayer)
    }

    override fun onRefresh() {
        // The pager is reset first so that loadPage(1) starts a fresh list rather than appending.
        resetPager()
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).setFooterState(3)
        loadPage(1, pageSize)
    }

    override fun loadPage(pageNo: Int, pageSize: Int): Boolean {
        // Page 1 restarts loadedCount and loads with directionDown; every later page increments
        // the count and loads with directionUp.
        if (pageNo == 1) {
            loadedCount = 0
            loadList(directionDown, pageNo)
        } else {
            loadedCount++
            loadList(directionUp, pageNo)
        }
        return super.loadPage(pageNo, pageSize)
    }

    override fun loadFail(buz: BaseRequest<*, *, ChannelListUnits>?) {
        // Once the activity is finishing, the views are left untouched.
        if (isFinishing) return
        if (findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).isRefreshing()) {
            findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).stopRefresh()
        }
        if (firstLoad) {
            val layoutParams = findViewById<LoadableViewWrapper>(R.id.load_state_view).layoutParams as RelativeLayout.LayoutParams
            // The error view sits below the bars; for example, topBarOffset 0, topBarHeight 48,
            // statusBarHeight 24 and a 30 px tip layout give 0 + 96 + 24 + 30 = 150. alltipLayout
            // must be non-null by the first load.
            layoutParams.topMargin = AppConfig.topBarOffset + topBarHeight * 2 + statusBarHeight + alltipLayout!!.height
            findViewById<LoadableViewWrapper>(R.id.load_state_view).layoutParams = layoutParams
            findViewById<LoadableViewWrapper>(R.id.load_state_view)?.visibility = View.VISIBLE
            findViewById<LoadableViewWrapper>(R.id.load_state_view)?.setContentBackgroundColor(resources.getColor(R.color.black))
        }
        super.loadFail(buz)
        if (NetworkUtil.isConnected()) {
            // Footer state 2 is set only when the network is up and at least one page has loaded.
            if (pager.hasLoadedPage()) {
                findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).setFooterState(2)
            }
        }
    }

    override fun postExecut(buz: BaseRequest<*, *, ChannelListUnits>?) {
        buz?.result?.apply {
            val items = data
            // The result is nulled only when the list arrives empty; a list that the duplicate
            // filter below empties keeps a non-null result with no items.
            if (items == null || items.isEmpty()) buz.result = null
            if (items != null) {
                val iterator = items.iterator()
                while (iterator.hasNext()) {
                    // Every entry in data must be a ChannelItemBean, or this cast throws.
                    val channelItem = iterator.next() as ChannelItemBean
                    // Items whose documentId is already in ChannelFragmentFactory.displayedIds are
                    // removed, so a video shown elsewhere is not repeated in this feed.
                    if (ChannelFragmentFactory.displayedIds.contains(channelItem.documentId)) {
                        //沉浸视频信息流中需要防重逻辑
                        iterator.remove()
                        continue
                    }
                    val style = channelItem.style
                    // Cards styled "videobigimg" are switched to the immersion layout; other
                    // styles pass through unchanged.
                    if (style != null && style.view == "videobigimg") {
                        style.view = "videoimmersionbigimg"
                    }
                    channelItem.copyAdsLink()
                }
            }
        }
        super.postExecut(buz)
    }

    override fun loadComplete(context: BaseRequest<*, *, ChannelListUnits>) {
        if (isFinishing) return
        if (findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).isRefreshing()) {
            findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).stopRefresh()
        }
        // If contentLayout was hidden, it is shown again and its video info is rebound.
        if (contentLayout != null && contentLayout?.visibility == View.GONE) {
            contentLayout?.visibility = View.VISIBLE
            bindVideoInfo()
        }
        findViewById<LoadableViewWrapper>(R.id.load_state_view).showNormal()
        findViewById<LoadableViewWrapper>(R.id.load_state_view).visibility = View.GONE
        super.loadComplete(context)
        // Footer state 1 is set when the loaded page has no items.
        if ((context.result as ChannelListUnits).data.isEmpty()) {
            findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).setFooterState(1)
        }
        val nSize = getAdapterItems().size
        // Each adapter item is tagged with this page's tag id.
        for (i in 0 until nSize){
          val item: ChannelItemBean = immersionAdapter.getItem(i) as ChannelItemBean
            item.statisticTag = getTagId()
        }
        // With no video url selected, resetToolbar runs 500 ms later.
        if (TextUtils.isEmpty(selectedVideo.url)) {
            handler.postDelayed({ resetToolbar() }, 500)
        }
    }

    override fun onRetry(view: View?) {
        findViewById<LoadableViewWrapper>(R.id.load_state_view)?.showLoading()
        handler.postDelayed({
            // The error is shown for push launches or an empty url, but the first page is reloaded
            // either way.
            if (hasActiveItem() || TextUtils.equals(selectedVideo.url, "")) {
                showError()
            }
            loadPage(1, pageSize)
        }, 500)
    }

    private fun hasActiveItem(): Boolean {
        // This is true only when the launch action equals the push action string.
        return "action.com.ifeng.news2.push" == action
    }

    private inner class DeferredRunnable : Runnable {
        override fun run() {
            refreshNewsList()
        }
    }
}

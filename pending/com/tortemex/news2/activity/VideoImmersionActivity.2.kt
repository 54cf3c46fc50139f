package com.tortemex.news2.activity

import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.tortemex.news2.IfengListLoadableActivity
import com.tortemex.news2.R
import com.tortemex.news2.bean.Channel
import com.tortemex.news2.bean.VideoInfo
import com.tortemex.news2.channel.ChannelRecyclerAdapter
import com.tortemex.news2.channel.entity.ChannelListUnits
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout
import com.tortemex.news2.util.LinearLayoutManagerWithSmoothScroller
import com.tortemex.news2.widget.BaseMediaController
import com.tortemex.news2.widget.GalleryListRecyclingImageView
import com.tortemex.news2.widget.LoadableViewWrapper
import com.tortemex.news2.widget.UserHeadLayout
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView

import unnamed.AppConfig
import unnamed.ViewVisibilityListener
import unnamed.MediaPlayerHolder
import unnamed.RefTypeUtil
import unnamed.VideoPlayer
import unnamed.VideoUtils
import unnamed.ImageLoader
import unnamed.ImageLoadOption
import unnamed.NetworkUtil
import unnamed.RetryListener
import unnamed.ImageCacheStrategy

@NBSInstrumented
class VideoImmersionActivity : IfengListLoadableActivity<ChannelListUnits>(), View.OnClickListener, ViewVisibilityListener, VideoPlayer.PlayerListener, BaseMediaController.VideoControllerListener, PullRefreshRecyclerView.ListViewListener {

    companion object

    private val channel: Channel = Channel()
    private var currentVideo: VideoInfo? = null
    private var selectedVideo: VideoInfo? = null
    private val mediaPlayerHolder: MediaPlayerHolder = MediaPlayerHolder()
    private lateinit var immersionAdapter: ChannelRecyclerAdapter
    private var statusBarHeight: Int = 0
    private var topBarHeight: Int = 0
    private var lastChannelName: String? = null
    private val logTag: String = VideoImmersionActivity::class.java.simpleName
    private val channelId2: String = ""
    private var autoFollow: Boolean = false
    private var isActive: Boolean = false
    private var firstLoad: Boolean = false
    private var currentItemView: View? = null

    /*------------views declare------------*/
    private var contentLayout: View? = null
    private var contentView: View? = null
    private var fallbackPlayer: MediaPlayerFrameLayout? = null //视频播放组件
    private var bottomBar: LinearLayout? = null
    private var headerView: View? = null
    private var bottomLayer: View? = null
    private var mediaLayer: View? = null
    private var coverImage2: ImageView? = null//开始播放视频图标
    private var shareButton: ImageView? = null//分享
    private var backButton: ImageView? = null//分享
    private var thumbImage: GalleryListRecyclingImageView? = null//视频缩略图
    private var commentText: TextView? = null//评论数
    private var bottomBar2: RelativeLayout? = null
    private var bottomBar3: RelativeLayout? = null
    private var backImage: ImageView? = null
    private var shareCountView: TextView? = null//标题
    private var userHeadLayout: UserHeadLayout? = null// 头像布局
    private var cateSourceText: TextView? = null//分类标签名
    private var originalNameText: TextView? = null //原创名称
    private var cateNameText: TextView? = null//媒体号名称
    private var followTipView: TextView? = null//关注提示
    private var followView: TextView? = null//关注按钮
    private var loadingView: View? = null
    private var commentLayout: LinearLayout? = null
    private var alltipLayout: LinearLayout? = null
    private var fullNameText: TextView? = null
    private var coverImage: GalleryListRecyclingImageView? = null
    private var durationText: TextView? = null

    /**
     * Refreshes the news list when it runs, so the refresh can be posted for later.
     */
    inner class DeferredRunnable : Runnable {
        override fun run() {
            refreshNewsList()
        }
    }

    /**
     * Scrolls vertically only, at a constant speed.
     */
    private fun smoothScrollListBy(distance: Int) {
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview)?.smoothScrollBy(0, distance, LinearInterpolator())
    }

    private fun scrollListToPosition(position: Int, offset: Int) {
        getListLayoutManager()?.scrollToPositionWithOffset(position, offset)
    }

    /**
     * Returns null when the list is missing or its layout manager is not a LinearLayoutManager, so
     * callers using ?. do nothing.
     */
    private fun getListLayoutManager(): LinearLayoutManager? {
        if (findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview) != null
                && findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).layoutManager is LinearLayoutManager) {
            return findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).layoutManager as LinearLayoutManager
        }
        return null
    }

    /*------------views inflate------------*/

    /**
     * 初始化子控件
    */
    fun initViews() {
        layoutTopContainer()
        bindTopView()
        bindClickListeners()
        findViewById<LoadableViewWrapper>(R.id.load_state_view).setOnRetryListener(this as RetryListener)
        initLoadStateView()
        with(findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview)) {
            setHasFixedSize(true)
            setPullRefreshEnable(false)
            setListViewListener(this@VideoImmersionActivity)
            // Keeps up to 46 off-screen item views cached so they are not rebound when scrolled
            // back into view.
            setItemViewCacheSize(46)
            layoutManager = LinearLayoutManagerWithSmoothScroller(this@VideoImmersionActivity)
        }
        // immersionAdapter is lateinit, so it must be created before setAdapter reads it below.
        initAdapter()
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).setAdapter(immersionAdapter)
        val pages = pageManager
        pages.setLoadMoreEnabled(true)
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).bindPageManager(pages)
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).setTriggerMode(0)
        // With no item animator, item changes are applied at once without change animations.
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).itemAnimator = null
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).initLoadingStates()
        addScrollListener()
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).tailLoadingStateView?.setBackgroundColor(ContextCompat.getColor(this, R.color.black))
        // setPadding takes pixels, so this bottom space is 80 px, not dp.
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).tailLoadingStateView?.setPadding(0,0,0,80)
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).stateLoadWithoutDataView?.findViewById<TextView>(R.id.text_hint_load_more)?.text = resources.getString(R.string.load_without_no_video)
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).stateLoadWithoutDataView?.findViewById<TextView>(R.id.text_hint_load_more)?.setTextColor(resources.getColor(R.color.text_color_4D4D4D))
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).stateLoadWithoutDataView?.setBackgroundColor(ContextCompat.getColor(this, R.color.black))
        // Also in pixels: 38 px below the "no more videos" hint.
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).stateLoadWithoutDataView?.setPadding(0,0,0,38)
    }

    private fun initLoadStateView() {
        // The loading state shows at once, and its top margin is set later, once the player has a
        // size.
        fallbackPlayer?.post {
            val layoutParams = findViewById<LoadableViewWrapper>(R.id.load_state_view).layoutParams as RelativeLayout.LayoutParams
            // Posted to the player view so it runs after a layout pass. The list area starts below
            // the video, two top-bar heights and the status bar, e.g. 600 + 2*100 + 60 = 860 px.
            layoutParams.topMargin = AppConfig.immersionVideoHeight+topBarHeight*2+statusBarHeight
            findViewById<LoadableViewWrapper>(R.id.load_state_view).layoutParams = layoutParams
        }
        findViewById<LoadableViewWrapper>(R.id.load_state_view)?.showLoading()
    }

    private fun layoutTopContainer() {
        val layoutParams = findViewById<RelativeLayout>(R.id.rl_top_container)?.layoutParams
        // The top container covers the status bar plus the top bar.
        layoutParams?.height = statusBarHeight+topBarHeight
        findViewById<RelativeLayout>(R.id.rl_top_container)?.layoutParams = layoutParams
    }

    private fun bindTopView() {
        contentLayout = View.inflate(this, R.layout.video_immersion_top_view, null)
        // The header is added to the list first, and the views below are looked up inside it.
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).addHeaderView(contentLayout)
        fallbackPlayer = contentLayout?.findViewById(R.id.video_target)
        VideoUtils.fitViewToScreen(fallbackPlayer, false)
        bottomBar = contentLayout?.findViewById(R.id.right_tool_layout)
        contentView = contentLayout?.findViewById(R.id.tags_layout)
        headerView = contentLayout?.findViewById(R.id.wemedia_layout)
        bottomLayer = contentLayout?.findViewById(R.id.layer_bottom)
        mediaLayer = contentLayout?.findViewById(R.id.layer_media)
        thumbImage = contentLayout?.findViewById(com.tortemex.news2gp2.R.id.thumb)//视频图片
        commentText = contentLayout?.findViewById(R.id.txt_comment)//评论数
        commentLayout = contentLayout?.findViewById(R.id.video_item_comment_layout)//评论容器
        coverImage2 = contentLayout?.findViewById(com.tortemex.news2gp2.R.id.img_start)//开始播放视频图标
        shareButton = contentLayout?.findViewById(R.id.img_share_wx)//分享
        backButton = contentLayout?.findViewById(R.id.img_share)//分享
        bottomBar2 = contentLayout?.findViewById(R.id.rl_bottom)
        bottomBar3 = contentLayout?.findViewById(R.id.video_next_tip_wrap)//下一条提示
        backImage = contentLayout?.findViewById(R.id.video_next_cancel)//取消下一条提示
        userHeadLayout = contentLayout?.findViewById(R.id.video_immersion_user_head_layout) //头像布局
        userHeadLayout?.setHeadImgBoundDrawable(R.drawable.video_immersion_head_img_bound)
        cateSourceText = contentLayout?.findViewById(R.id.txt_cate_source)//分类标签名
        originalNameText = contentLayout?.findViewById(R.id.txt_original_name)//原创名称
        cateNameText = contentLayout?.findViewById(R.id.txt_video_src)//媒体号名称
        followTipView = contentLayout?.findViewById(R.id.txt_sub_tip)//关注提示
        followView = contentLayout?.findViewById(R.id.btn_video_sub)//关注按钮
        shareCountView = contentLayout?.findViewById(R.id.title)//标题
        loadingView = contentLayout?.findViewById(R.id.view_top_layer)
        alltipLayout = contentLayout?.findViewById(R.id.alltip_layout)
        fullNameText = contentLayout?.findViewById(R.id.full_name)
        coverImage = contentLayout?.findViewById(R.id.full_img)
        durationText = contentLayout?.findViewById(R.id.full_tip)
        val loadingLayoutParams = loadingView?.getLayoutParams()
        // The top layer uses the same height as the top container so the two line up.
        loadingLayoutParams?.height = statusBarHeight+topBarHeight
        loadingView?.setLayoutParams(loadingLayoutParams)
        //setup player
        fallbackPlayer?.apply {
            setOnControllerListener(this@VideoImmersionActivity)
            setOnStateChangedListener(this@VideoImmersionActivity)
        }
        bottomBar?.visibility = View.VISIBLE
        bottomLayer?.visibility = View.GONE
        currentItemView = contentLayout
        // The holder is reset before it is bound to the new header view, and the player position
        // is set to 0 to match the header row.
        mediaPlayerHolder.reset()
        mediaPlayerHolder.bindItemView(currentItemView)
        mediaPlayerHolder.player.setOriginVideoInfo(selectedVideo)
        mediaPlayerHolder.player.position = 0
        bindVideoInfo()

        if (NetworkUtil.netIsAvailable(this)) {
            contentLayout?.visibility = View.VISIBLE
            // Video info is requested when shouldRequestVideoInfo says so or when the selected
            // video has an empty url.
            if (shouldRequestVideoInfo() || TextUtils.equals(selectedVideo!!.url, "")) {
                requestVideoInfo()
            }
        } else {
            // When offline, the header is hidden and no video info is requested.
            contentLayout?.visibility = View.GONE
        }
        // Posted so that resuming runs after the header has been attached and laid out.
        bottomBar?.post {
            resumeVideo()
        }
    }

    private fun bindVideoInfo() {
        showBottomView()
        RefTypeUtil.prepare(thumbImage)
        currentVideo = selectedVideo
        ImageLoader.load(
                ImageLoadOption.Builder(this, currentVideo?.getThumbnail())
                        .setPlaceholder(R.drawable.list_normal_video_default_drawable)
                        .setErrorDrawable(R.drawable.list_normal_video_default_drawable)
                        .setCrossFade(true)
                        .setCacheStrategy(ImageCacheStrategy.ALL)
                        .setTarget(thumbImage)
                        .build()
        )
        // 8 is the value of View.GONE.
        setControlsVisibility(8)
        bindVideo(currentVideo!!, 0)
        //标题
        shareCountView?.apply {
            setText(currentVideo?.getTitle())
        }
        //评论
        var num = 0
        try {
            // A null count becomes the string "null", which fails toInt and leaves num at 0. A
            // count of "12" gives 12.
            num =  currentVideo?.getCommentCount().toString().toInt()
        } catch (e: Exception) {

        }
        commentText?.apply {
           // A zero or unreadable count shows the plain "comment" label instead of a number.
           setText(if(num==0)this@VideoImmersionActivity.resources.getString(R.string.comment) else num.toString())
        }
        firstLoad = true
        fallbackPlayer?.let{
            // The saved seek time is copied onto the video before playback starts so it resumes
            // where it stopped. currentVideo and selectedVideo are the same object here.
            currentVideo?.setSeekTime(it.getSavedSeekTime(currentVideo!!))
        }
        // An empty url stops here without starting playback. A null url is not equal to "" and
        // still goes on to startPlayback.
        if (TextUtils.equals(currentVideo?.url?:null, "")) return
        startPlayback(currentVideo, fallbackPlayer)
    }

    private fun bindVideo(aodVideoInfo: VideoInfo, position: Int) {
        // Only videos whose statistic ID is listed in AppConfig.insertVideoIds get the insert
        // flag; the tip row below shows only for those.
        if(AppConfig.insertVideoIds.contains(aodVideoInfo.getStatisticID())) {
            aodVideoInfo.setInsertFlag(true)
            val layoutParams = findViewById<LoadableViewWrapper>(R.id.load_state_view).layoutParams as RelativeLayout.LayoutParams
            // alltipLayout.height is 0 until that view has been laid out, so this margin only
            // covers the tip row after a layout pass.
            layoutParams.topMargin = AppConfig.immersionVideoHeight+topBarHeight*2+statusBarHeight+alltipLayout!!.height
            findViewById<LoadableViewWrapper>(R.id.load_state_view).layoutParams = layoutParams
        }
        // Without a videoFull entry or a non-empty desp, the video is marked as unable to insert
        // the full version, and alltipLayout visibility is left as it was.
        if(aodVideoInfo.videoFull == null||TextUtils.isEmpty(aodVideoInfo.videoFull?.desp)) {
            aodVideoInfo.setCanInsertFull(false)
        } else {
            if(aodVideoInfo.isInsertFlag) {
                alltipLayout?.visibility = View.VISIBLE
                val layoutParams = findViewById<LoadableViewWrapper>(R.id.load_state_view).layoutParams as RelativeLayout.LayoutParams
                // Same margin as when the list is first laid out, plus the full-video tip row
                // shown just above.
                layoutParams.topMargin = AppConfig.immersionVideoHeight+topBarHeight*2+statusBarHeight+alltipLayout!!.height
                findViewById<LoadableViewWrapper>(R.id.load_state_view).layoutParams = layoutParams
            } else {
                alltipLayout?.visibility = View.GONE
            }
            aodVideoInfo.setCanInsertFull(true)
            fullNameText?.setText(aodVideoInfo.videoFull!!.desp)
            RefTypeUtil.prepareWithContext(this, coverImage)
            coverImage?.setImageUrl(aodVideoInfo.videoFull!!.videoThumbnail)
            durationText?.setText(aodVideoInfo.videoFull!!.tag)
            alltipLayout?.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    // The NBS enter and exit calls wrap the click handler so the click is
                    // measured.
                    NBSActionInstrumentation.onClickEventEnter(v, this)
                    // A click on the tip row opens the full video at the same list position.
                    openVideoFromList(aodVideoInfo, position)
                    NBSActionInstrumentation.onClickEventExit()
                }
            })
        }
    }

}

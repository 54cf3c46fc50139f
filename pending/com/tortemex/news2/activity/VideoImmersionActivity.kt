package com.tortemex.news2.activity

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tortemex.news2.IfengListLoadableActivity
import com.tortemex.news2.IfengNewsApp
import com.tortemex.news2.R
import com.tortemex.news2.bean.Channel
import com.tortemex.news2.bean.SubscribeBean
import com.tortemex.news2.bean.VideoInfo
import com.tortemex.news2.channel.ChannelRecyclerAdapter
import com.tortemex.news2.channel.entity.ChannelItemBean
import com.tortemex.news2.channel.entity.ChannelListUnits
import com.tortemex.news2.channel.entity.VideoFullUnit
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout
import com.tortemex.news2.share.NewShareInfoBean
import com.tortemex.news2.util.StatisticUtil
import com.tortemex.news2.widget.BaseMediaController
import com.tortemex.news2.widget.GalleryListRecyclingImageView
import com.tortemex.news2.widget.LoadableViewWrapper
import com.tortemex.news2.widget.UserHeadLayout
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView
import unnamed.AppConfig
import unnamed.ImmersiveUtil
import unnamed.ItemPresenter
import unnamed.LogUtil
import unnamed.MediaPlayerHolder
import unnamed.PlayDurationReporter
import unnamed.ScreenUtil
import unnamed.VideoPlayer
import unnamed.VideoUtils
import unnamed.ViewHolderListener
import unnamed.ViewVisibilityListener

/**
 *  沉浸式视频页面
 */
@NBSInstrumented
class VideoImmersionActivity : IfengListLoadableActivity<ChannelListUnits>(), View.OnClickListener, ViewVisibilityListener,
    VideoPlayer.PlayerListener, BaseMediaController.VideoControllerListener, PullRefreshRecyclerView.RefreshListener{

    private var playMode: Int = 0

    private var headerOffset: Int = 0

    private var footerOffset: Int = 0

    private var staticId: String? = null

    private var topBarHeight = 0

    private var statusBarHeight = 0


    private var userHeadLayout:UserHeadLayout?= null
    private var cateSourceText:TextView? = null
    private var alltipLayout:LinearLayout? = null
    private var fullNameText:TextView? = null
    private var originalNameText:TextView? = null
    private var cateNameText:TextView? = null
    private var commentsUrl: String? = null
    private var loadedCount: Int = 0
    private var shareCountView: TextView? = null
    private var channelId: String? = null
    private var backButton: ImageView? = null
    private var closing: Boolean = false
    private var shareButton: ImageView? = null
    private var iconImage: ImageView? = null
    private var followTipView: TextView? = null

    private var currentVideo: VideoInfo? = VideoInfo()
    private val channelId2:String ="1"

    private var subscribeBean: SubscribeBean? = SubscribeBean()
    private var followView: TextView? = null
    private var canJump = true
    private var canFollow = true

    private var headAnimator: ObjectAnimator? = null
    private var fadeInAnimator: ObjectAnimator? = null
    private var fadeInAnimator2: ObjectAnimator? = null
    private var fadeOutAnimator: ObjectAnimator? = null

    private var loadingView: View? = null
    private var commentLayout: LinearLayout? = null
    private var action: String = ""
    private var fallbackPlayer: MediaPlayerFrameLayout? = null
    private var bottomBar: LinearLayout? = null
    private var headerView: View? = null
    private var topBarView: View? = null
    private var bottomBarView: View? = null
    private var maskView: View? = null

    private var bottomBar2: RelativeLayout? = null

    private var coverImage: GalleryListRecyclingImageView? = null
    private var coverImage2: ImageView? = null
    private var durationText: TextView? = null
    private var thumbImage: GalleryListRecyclingImageView? = null
    private var commentText: TextView? = null

    private var bottomBar3: RelativeLayout? = null
    private var videoTitle: String? = null

    private var pageType: String? = null
    private var pageId: String? = null
    private var lastUrl: String? = null
    private var lastChannelName: String? = null
    private var actionType: String = ""
    private var lastPlayedType: String = ""

    private val directionUp = "up"

    private val channelName: String = "default"
    private val channel: Channel = Channel("video_immersion")
    private val maxCount: Int = 100
    private var autoPlay = true
    companion object {}

    private var currentItemView: View? = null
    private var autoPlayOnWifi: Boolean = false
    private val mediaPlayerHolder: MediaPlayerHolder = MediaPlayerHolder()
    private var playerTopOffset: Int = 0
    private val handler:Handler = Handler()
    private var delayedTask: DeferredRunnable = DeferredRunnable()
    private var currentPosition: Int = 0

    private var detailOpened: Boolean = false
    private var currentPlayTime: String = ""
    private var playbackController: PlayDurationReporter? = null
    private var videoId: String? = null
    private var autoPlayPending: Boolean = false
    private var nextCancelled: Boolean = false

    private var selectedVideo: VideoInfo = VideoInfo()
    private var isInsertFullVideoShown: Boolean = false

    /*全视频参数*/
    private var videoFullUnit: VideoFullUnit? = VideoFullUnit()
    private lateinit var immersionAdapter: ChannelRecyclerAdapter
    private var needResume: Boolean = false

    private var firstLoad = true
    private var autoPlay2 = false

    /**
     * Posted on the handler to run checkNextTip later. onNewIntent removes it so a tip for the
     * previous video never shows.
     */
    private inner class DeferredRunnable : Runnable {
        override fun run() {
            checkNextTip()
        }
    }
    private val logTag: String = VideoImmersionActivity::class.java.simpleName   //日志标记
    private var actionListener: ItemPresenter.ActionCallback = object : ItemPresenter.ActionCallback {
        override fun actionCallback(type: Int, tag: Int, data: Any?) {
            // Deleting a row stops its video if it is playing, removes it from the list or its
            // parent group, and reports the play stat even when nothing matched.
            if (type == R.id.del_click && data is ChannelItemBean) {
                val items = getAdapterItems()
                if (items.isEmpty()) {
                    return
                }
                var index = -1
                // Set when the item came out of a sub-list that still has entries, so the row
                // stays and only needs a redraw.
                var removed = false
                // 查找被删除的条目；若在子列表中则从子列表移除，子列表删空时删除整条
                run {
                    var i = 0
                    val n = items.size
                    while (i < n) {
                        if (data.isAd()) {
                            if (TextUtils.isEmpty(data.getAdId())) {
                                i++
                                continue
                            }
                            if (data.getAdId() == items[i].getAdId()) {
                                index = i
                                break
                            }
                        } else {
                            if (!TextUtils.isEmpty(data.getDocumentId()) && data.getDocumentId() == items[i].getDocumentId()) {
                                index = i
                                break
                            }
                            var relationNews: MutableList<ChannelItemBean>? = null
                            if (!items[i].getNewsList().isEmpty()) {
                                relationNews = items[i].getNewsList()
                            } else if (!items[i].getRelation().isEmpty()) {
                                relationNews = items[i].getRelation()
                            }
                            if (relationNews != null && relationNews.remove(data)) {
                                removed = !relationNews.isEmpty()
                                // The sub-list is now empty, so the whole row goes, the same as a
                                // direct match.
                                if (!removed) {
                                    index = i
                                }
                                break
                            }
                        }
                        i++
                    }
                }
                // Checked before the adapter changes: if the deleted item's mp4 or preview url is
                // what is playing, the player is released and the centered item starts instead.
                val videoInfo = getCurrentVideoInfo()
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getUrl())) {
                    if (videoInfo.getUrl() == data.getLink().getMp4() || videoInfo.getUrl() == data.getLink().getPreviewurl()) {
                        releasePlayer()
                        playCenteredItem(false)
                    }
                }
                // With no match, index stays -1 and removed stays false, so the list is left as it
                // is.
                if (index != -1) {
                    immersionAdapter.removeItem(index)
                } else if (removed) {
                    immersionAdapter.notifyDataSetChanged()
                }
                // Sent whether or not a matching row was found.
                val playId = data.documentId
                sendPlayStat(playId)
            }
        }
    }
    private val viewHolderListener = object : ViewHolderListener {
        override fun setPlayingItem(holder: RecyclerView.ViewHolder) {
            LogUtil.d(logTag, "setPlayingItem")
            // Binding the same view again must not release the player already running in it.
            if (currentItemView === holder.itemView) {
                return
            }
            releasePlayer()
            currentItemView = holder.itemView
            // The holder keeps only one view, the one the player is bound to.
            mediaPlayerHolder.clear()
            mediaPlayerHolder.add(holder.itemView)
        }

        override fun onItemClick(holder: RecyclerView.ViewHolder) {
            playMode = 1
            nextCancelled = false
            autoPlayPending = false
            // Scrolls the tapped item's top to just below the status bar and the top bar. With one
            // item there is nothing to scroll.
            if (immersionAdapter.itemCount > 1) {
                scrollListBy(holder.itemView.top - topBarHeight - statusBarHeight)
            }
            startPlay(holder.itemView)
        }

        override fun afterDetailBack() {
            LogUtil.d(logTag, "afterDetailBack")
            // Read before releasing, because after release the player no longer reports playing.
            needResume = isPlaying()
            releasePlayer()
        }
    }
    override fun parseIntent() {
        super.parseIntent()
        // Most fields come from intent extras. simId, token, payload, show type, tag, ref type and
        // wemedia id are copied from the previous page's statistic bean.
        subscribeBean = getIntentExtra("extra.com.ifeng.news2.video.subscribe") as SubscribeBean?
        videoId = getIntentExtra("extra.com.ifeng.news2.video.id") as String?
        selectedVideo.setId(videoId)
        selectedVideo.videoType = "video_immersion_top_play"
        commentsUrl = getIntentExtra("extra.com.ifeng.news2.video.comments_url") as String?
        selectedVideo.commentsUrl = commentsUrl
        selectedVideo.commentCount = getIntentExtra("extra.com.ifeng.news2.video.comment_count") as String?
        channelId = getIntent().getStringExtra("extra.com.ifeng.news2.article_type")
        selectedVideo.setUrl(getIntentExtra("extra.com.ifeng.news2.video.url") as String?)
        selectedVideo.setThumbnail(getIntentExtra("extra.com.ifeng.news2.video.thumb") as String?)
        selectedVideo.setLength(getIntentExtra("extra.com.ifeng.news2.video.length") as String?)
        videoTitle = getIntentExtra("extra.com.ifeng.news2.video.title") as String?
        selectedVideo.setTitle(videoTitle)
        pageType = getIntentExtraOrDefault("extra.com.ifeng.news2.video.type", "video") as String?
        selectedVideo.setType(pageType)
        selectedVideo.setColumnId(getIntentExtra("extra.com.ifeng.news2.video.column_id") as String?)
        selectedVideo.setColumnName(getIntentExtra("extra.com.ifeng.news2.video.column_name") as String?)
        selectedVideo.setShareInfoBean(getIntentExtra("extra.com.ifeng.news2.video.share_info") as NewShareInfoBean?)
        pageId = getIntentExtra("extra.com.ifeng.news2.video.weburl") as String?
        selectedVideo.setShareUrl(pageId)
        lastUrl = getIntentExtra("extra.com.ifeng.news2.topic_id") as String?
        selectedVideo.setSimId(mPrePageStatisticBean.simid)
        selectedVideo.setrToken(mPrePageStatisticBean.recomToken)
        staticId =  getIntentExtra("extra.com.ifeng.news2.video.static_id") as String?
        selectedVideo.setStatisticID(staticId)
        selectedVideo.setPayload(mPrePageStatisticBean.payload)
        selectedVideo.setShowType(mPrePageStatisticBean.showtype)
        lastChannelName = getIntentExtraOrDefault("extra.com.ifeng.news2.video.path", "") as String?
        selectedVideo.setPath(lastChannelName)
        selectedVideo.setTag(mPrePageStatisticBean.tag)
        selectedVideo.setRefType(mPrePageStatisticBean.reftype)
        selectedVideo.setFileSize(getIntentExtraOrDefault("extra.com.ifeng.news2.video.file_size", "") as String?)
        selectedVideo.setWemediaId(mPrePageStatisticBean.getSrc())
        val defPlayState = channelId2
        val playState = getIntent().getStringExtra("extra.com.ifeng.news2.video.play.state")
        // autoFollow is true only when the play-state extra equals channelId2. A missing extra
        // gives false.
        autoFollow = TextUtils.equals(defPlayState, playState)
        val intent = getIntent()
        // With no action on the intent this becomes the text "null", not an empty string.
        action = intent.getAction().toString()
        val longExtra = getIntent().getLongExtra("extra.com.ifeng.news2.video.current_play_seconds", 0L)
        // The extra defaults to 0, so progress is saved only when the caller passed a positive
        // position.
        if (longExtra > 0L) {
            selectedVideo.setSeekTime(longExtra)
            VideoUtils.savePlayProgress(selectedVideo)
        }
        videoFullUnit = getIntentExtra("extra.com.ifeng.news2.video.videofull") as VideoFullUnit?
        LogUtil.d(logTag, "mVideoFullUnit " + videoFullUnit)
        selectedVideo.setVideoFull(videoFullUnit)
    }

    private var autoFollow = false
    private var contentLayout: View? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        ImmersiveUtil.setImmersive(this, immersiveMode, false)

        setContentView(R.layout.activity_video_immersion)
        val context: Context = this

        if (VideoUtils.isAutoPlayEnabled(context, channel, "video_immersion_top_play")) {
            autoPlayOnWifi = true
        }

        topBarHeight = ScreenUtil.dip2px(context, 44f)
        statusBarHeight = ScreenUtil.getStatusBarHeight(context)
        // Some devices report 0, so 22dp is used instead. For example, at density 3.0 that is
        // 66px, next to a 44dp top bar of 132px.
        if (statusBarHeight == 0) {
            statusBarHeight = ScreenUtil.dip2px(context, 22f)
        }

        IfengNewsApp.getInstance().logManager.setCurrentPage(StatisticUtil.SpecialPageId.video_immersion.toString())
        // A negative configured offset keeps headerOffset at 0.
        if (AppConfig.immersionHeaderOffset >= 0) {
            headerOffset = AppConfig.immersionHeaderOffset
        }
        initViews()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The order matters. The old video is stopped and its pending next tip is cancelled before
        // the new intent is read, so neither acts on the new video.
        releasePlayer()
        if (bottomBar3 != null) {
            bottomBar3!!.visibility = View.GONE
        }
        handler.removeCallbacks(delayedTask)
        fromPush = true
        autoPlay = false
        detailOpened = false
        // A fresh VideoInfo is needed because parseIntent only sets some fields conditionally (for
        // example, seek time), and those would otherwise carry over from the previous video.
        selectedVideo = VideoInfo()
        // parseIntent reads getIntent(), so the new intent must be set first.
        setIntent(intent)
        parseIntent()
        restartVideo()
        // The list reload runs 500 ms later, after restartVideo has reset the list and the state
        // view.
        handler.postDelayed(object: Runnable{
            override fun run() {
                immersionAdapter.setRef(StatisticUtil.buildRef(videoId))
                val loadStateView = findViewById<LoadableViewWrapper>(R.id.load_state_view)
                loadStateView?.showLoading()
                onRefresh()
            }
        }, 500)

    }

    private fun restartVideo(){
        scrollToOffset(0, 0)
        initLoadStateView()
        // Without an active item, the header is filled straight from the intent and the list is
        // cleared. Only an empty url is excluded, so a null url also takes this branch. Otherwise
        // the video detail is loaded.
        if (!hasActiveItem() && !TextUtils.equals(selectedVideo.getUrl(), "")) {
            bindVideoInfo()
            val stateView = findViewById<LoadableViewWrapper>(R.id.load_state_view)
            stateView.visibility = View.VISIBLE
            bindSubscribe()
            immersionAdapter.clearData()
            lastPlayedType = ""
            actionType = ""
        } else {
            loadVideoDetail()
        }
    }






}

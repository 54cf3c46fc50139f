/*
 * Runs an immersive video page: a header video built from intent extras, or fetched by id, plays
 * in a top player, and a paged list of further videos loads below it, playing one row at a time.
 * parseIntent fills selectedVideo, initViews builds the header and list, and bindVideoInfo starts
 * header playback. List pages flow from onRefresh through loadPage and loadList, then back through
 * postExecut and loadComplete. The firstLoad flag chooses between the header player fallbackPlayer
 * and the row player in mediaPlayerHolder, and currentItemView marks the playing row. Most
 * playback switches call releasePlayer first, which reports play statistics, saves progress and
 * resets the old player.
 */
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
import com.tortemex.news2.bean.module_list.ShareInfoBean
import com.tortemex.news2.util.StatisticUtil
import com.tortemex.news2.widget.BaseMediaController
import com.tortemex.news2.widget.GalleryListRecyclingImageView
import com.tortemex.news2.widget.LoadableViewWrapper
import com.tortemex.news2.widget.UserHeadLayout
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.jaltavia.view.recyclerview.PageRecyclerView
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
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.tortemex.news2.util.LinearLayoutManagerWithSmoothScroller
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import unnamed.RefTypeUtil
import unnamed.ImageLoader
import unnamed.ImageLoadOption
import unnamed.NetworkUtil
import unnamed.RetryListener
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tortemex.news2.channel.entity.Extension
import com.tortemex.news2.share.BaseShareUtil
import com.tortemex.news2.video_module.fragment.VideoSpeedDialogFragment
import java.util.ArrayList
import unnamed.ShareDialog
import unnamed.ShareInfoFactory
import unnamed.ShareBridge
import unnamed.ChannelFragmentFactory
import unnamed.LinkRouter
import unnamed.BaseRequest
import android.content.res.Configuration
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tortemex.news2.bean.video.VideoDetailBean
import com.tortemex.news2.bean.video.VideoDetailInfo
import unnamed.ApiConfig
import unnamed.ApiUrlBuilder
import unnamed.PreferenceUtil
import unnamed.LoadCallback
import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.animation.DecelerateInterpolator
import com.tortemex.news2.advertise.AdDetailActivity
import com.tortemex.news2.bean.ShortVideoBeanForReadHistory
import com.tortemex.news2.bean.statistics.ActionStatistic
import com.tortemex.news2.bean.statistics.AdClickExposure
import java.util.Date
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.AppInitUtil
import unnamed.JsonUtil
import unnamed.ReadingHistoryDao
import unnamed.SubscriptionManager
import unnamed.TextViewUtil
import unnamed.UserSession
import kotlinx.coroutines.Dispatchers
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.tortemex.news2.channel.entity.PhVideoUnit
import android.view.KeyEvent
import com.tortemex.news2.bean.statistics.PageStatistic
import com.tortemex.news2.bean.statistics.PageStatisticBean
import com.tortemex.news2.share.WeiboContentType
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import java.net.URLEncoder
import unnamed.ShareTextUtil
import unnamed.ShowTypeUtil

/**
 *  沉浸式视频页面
 */
@NBSInstrumented
class VideoImmersionActivity : IfengListLoadableActivity<ChannelListUnits>(), View.OnClickListener, ViewVisibilityListener,
    VideoPlayer.PlayerListener, BaseMediaController.VideoControllerListener, PullRefreshRecyclerView.RefreshListener{

    /**
     * Set to 1 when a row is tapped and to 2 by scheduleAutoPlay; when a playing row scrolls away,
     * onScrolled hides the header controls only if this is not 2.
     */
    private var playMode: Int = 0

    /**
     * Copied from AppConfig.immersionHeaderOffset in onCreate only when that value is zero or
     * more; otherwise it stays 0.
     */
    private var headerOffset: Int = 0

    private var footerOffset: Int = 0

    /**
     * Statistic id from the intent; initAdapter uses it as the adapter ref, both share paths send
     * it, and jumpToVideoDetail passes it on to the detail page.
     */
    private var staticId: String? = null

    /**
     * 44dp converted to pixels in onCreate; added to statusBarHeight, it sizes the top container
     * and offsets scroll targets and the load-state view so content lands below the top bar.
     */
    private var topBarHeight = 0

    private var statusBarHeight = 0


    private var userHeadLayout:UserHeadLayout?= null
    private var cateSourceText:TextView? = null
    private var alltipLayout:LinearLayout? = null
    private var fullNameText:TextView? = null
    private var originalNameText:TextView? = null
    private var cateNameText:TextView? = null
    private var commentsUrl: String? = null
    /**
     * Reset to 0 when page 1 loads and raised by one for each later page; loadList sends it as
     * pullNum.
     */
    private var loadedCount: Int = 0
    private var shareCountView: TextView? = null
    private var channelId: String? = null
    private var backButton: ImageView? = null
    private var closing: Boolean = false
    private var shareButton: ImageView? = null
    private var iconImage: ImageView? = null
    private var followTipView: TextView? = null

    /**
     * The video whose statistics, ad events and overlays are being handled: the header video while
     * it plays, replaced by getCurrentVideoInfo when a player reports it is prepared.
     */
    private var currentVideo: VideoInfo? = VideoInfo()
    /**
     * Compared with the play-state extra in parseIntent; only an exact match of this text turns
     * autoFollow on.
     */
    private val channelId2:String ="1"

    private var subscribeBean: SubscribeBean? = SubscribeBean()
    private var followView: TextView? = null
    /**
     * Both are recomputed from subscribeBean in bindSubscribe; canFollow decides between showing
     * the follow button and showing the plain tag views.
     */
    private var canJump = true
    private var canFollow = true

    private var headAnimator: ObjectAnimator? = null
    private var fadeInAnimator: ObjectAnimator? = null
    private var fadeInAnimator2: ObjectAnimator? = null
    private var fadeOutAnimator: ObjectAnimator? = null

    private var loadingView: View? = null
    private var commentLayout: LinearLayout? = null
    /**
     * Intent action kept as text; a missing action becomes the string "null" through toString,
     * which matches none of the actions compared later.
     */
    private var action: String = ""
    /**
     * The header player inside the list header; it is the active player while firstLoad is true,
     * and the pause, resume, save and complete helpers act on it only in that state.
     */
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
    /**
     * Header title from the intent; loadList sends it URL-encoded and shareTitle falls back to it.
     */
    private var videoTitle: String? = null

    private var pageType: String? = null
    private var pageId: String? = null
    private var lastUrl: String? = null
    private var lastChannelName: String? = null
    /**
     * Labels sent with page and play-end statistics; playVideoItem sets them from videoChanged and
     * restartVideo clears them.
     */
    private var actionType: String = ""
    private var lastPlayedType: String = ""

    /**
     * Direction values for loadList: page 1 sends directionDown and every later page sends this
     * one.
     */
    private val directionUp = "up"

    private val channelName: String = "default"
    private val channel: Channel = Channel("video_immersion")
    private val maxCount: Int = 100
    /**
     * True until onNewIntent clears it; while true, the first header play takes its statistic ref
     * from the intent or "push", and getChannelForRef builds a channel from the intent ref.
     */
    private var autoPlay = true
    companion object {}

    private var currentItemView: View? = null
    /**
     * Set in onCreate when VideoUtils.shouldAutoPlay allows the header position; playCenteredItem
     * and playFirstVisibleItem treat it like a Wi-Fi connection.
     */
    private var autoPlayOnWifi: Boolean = false
    /**
     * The single holder for the playing row's player views; releasePlayer clears it and
     * playVideoItem or setPlayingItem fills it again, so the activity drives one row player at a
     * time through it.
     */
    private val mediaPlayerHolder: MediaPlayerHolder = MediaPlayerHolder()
    /**
     * Holds the latest RecyclerView scroll state; onScrolled compares it with 1, which is
     * SCROLL_STATE_DRAGGING.
     */
    private var playerTopOffset: Int = 0
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread creating the
     * activity; it runs the countdown, delayed reloads and delayed scrolls, and onDestroy empties
     * it.
     */
    private val handler:Handler = Handler()
    private var delayedTask: DeferredRunnable = DeferredRunnable()
    /**
     * Adapter position of a row released after the next-video tip was cancelled; playVideoItem
     * refreshes that row with notifyItemChanged on the next play.
     */
    private var currentPosition: Int = 0

    /**
     * True from onPause until onResume; scheduled auto-play and hideLayerView do nothing while it
     * is set.
     */
    private var detailOpened: Boolean = false
    /**
     * Copied from pendingPlayTime in onStart2 and used as the ref of page statistics for plays
     * after the header; a null pendingPlayTime becomes the text "null".
     */
    private var currentPlayTime: String = ""
    /**
     * Replaced by startStatistic for every started video; reportVideoStatistic ends the report
     * through it, and onProgress and onPause3 pause and resume it.
     */
    private var playbackController: PlayDurationReporter? = null
    private var videoId: String? = null
    /**
     * Set when playback is chosen automatically and cleared when a row is tapped.
     */
    private var autoPlayPending: Boolean = false
    /**
     * Set when the user cancels the next-video tip or replays the header; startPlayback and
     * onRetryClick clear it, and releasePlayer and playVideoItem check it for rows.
     */
    private var nextCancelled: Boolean = false

    /**
     * The header video: built from intent extras in parseIntent or from the first detail entry in
     * loadVideoDetail; onNewIntent replaces it with an empty VideoInfo before parsing again.
     */
    private var selectedVideo: VideoInfo = VideoInfo()
    /**
     * Limits insertFullVideoItem to one tip per prepared video; onStart2 resets it.
     */
    private var isInsertFullVideoShown: Boolean = false

    /*全视频参数*/
    private var videoFullUnit: VideoFullUnit? = VideoFullUnit()
    /**
     * Created by initAdapter during onCreate; onNewIntent's delayed reload, onResume and onDestroy
     * read it, so they rely on onCreate having run first.
     */
    private lateinit var immersionAdapter: ChannelRecyclerAdapter
    /**
     * Set when a player was playing as the page lost focus; onResume then restarts playback
     * through onDetailReturn and clears it.
     */
    private var needResume: Boolean = false

    /**
     * True while the header player is the active one; bindVideoInfo sets it and playVideoItem
     * clears it, and pause, resume, save, release and complete touch the header player only while
     * it is true.
     */
    private var firstLoad = true
    /**
     * Read together with the traffic-tips preference in onResume and onDetailReturn;
     * onDetailReturn clears it after setting the skip flag.
     */
    private var autoPlay2 = false

    /**
     * Posted as delayedTask to step the next-video countdown once per nextDuration; being inner it
     * holds the activity, so hideNextTip, onNewIntent, onReplayClick and onDestroy remove it.
     */
    private inner class DeferredRunnable : Runnable {
        override fun run() {
            checkNextTip()
        }
    }
    private val logTag: String = VideoImmersionActivity::class.java.simpleName   //日志标记
    /**
     * Handles row deletes from the adapter: it finds the deleted entry, stops playback if that
     * entry was playing, updates the list and reports the document id.
     */
    private var actionListener: ItemPresenter.ActionCallback = object : ItemPresenter.ActionCallback {
        override fun actionCallback(type: Int, tag: Int, data: Any?) {
            // Only the delete button with a ChannelItemBean payload is handled; other action types
            // fall through untouched.
            if (type == R.id.del_click && data is ChannelItemBean) {
                val items = getAdapterItems()
                if (items.isEmpty()) {
                    return
                }
                var index = -1
                var removed = false
                // 查找被删除的条目；若在子列表中则从子列表移除，子列表删空时删除整条
                run {
                    var i = 0
                    val n = items.size
                    while (i < n) {
                        // Ads match by ad id only; when the deleted ad has an empty id the loop
                        // just advances, index stays -1 and nothing is removed.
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
                            // A non-ad that is not a top-level row is searched for in the row's
                            // sub list, newsList taking priority over relation; remove relies on
                            // the beans' equality.
                            var relationNews: MutableList<ChannelItemBean>? = null
                            if (!items[i].getNewsList().isEmpty()) {
                                relationNews = items[i].getNewsList()
                            } else if (!items[i].getRelation().isEmpty()) {
                                relationNews = items[i].getRelation()
                            }
                            if (relationNews != null && relationNews.remove(data)) {
                                // Example: a row with two related items loses one, one remains,
                                // removed is true and only notifyDataSetChanged runs; losing the
                                // only item leaves removed false and index at that row, which is
                                // then removed whole.
                                removed = !relationNews.isEmpty()
                                if (!removed) {
                                    index = i
                                }
                                break
                            }
                        }
                        i++
                    }
                }
                val videoInfo = getCurrentVideoInfo()
                // When the deleted item's mp4 or preview URL is the one playing, the player is
                // released and the next fully visible row is picked without scrolling.
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getUrl())) {
                    if (videoInfo.getUrl() == data.getLink().getMp4() || videoInfo.getUrl() == data.getLink().getPreviewurl()) {
                        releasePlayer()
                        playCenteredItem(false)
                    }
                }
                if (index != -1) {
                    immersionAdapter.removeItem(index)
                } else if (removed) {
                    immersionAdapter.notifyDataSetChanged()
                }
                // The document id is reported even when no matching row was found.
                val playId = data.documentId
                sendPlayStat(playId)
            }
        }
    }
    private val viewHolderListener = object : ViewHolderListener {
        // Makes the given row the playing one; the identity check returns early for the same row
        // so its playback is not restarted.
        override fun setPlayingItem(holder: RecyclerView.ViewHolder) {
            LogUtil.d(logTag, "setPlayingItem")
            if (currentItemView === holder.itemView) {
                return
            }
            releasePlayer()
            currentItemView = holder.itemView
            mediaPlayerHolder.clear()
            mediaPlayerHolder.add(holder.itemView)
        }

        override fun onItemClick(holder: RecyclerView.ViewHolder) {
            playMode = 1
            nextCancelled = false
            autoPlayPending = false
            // Scrolls the row top to just under the top bar: at top 800, top bar 132 and status
            // bar 66 it scrolls 602 pixels; a single-item list is not scrolled.
            if (immersionAdapter.itemCount > 1) {
                smoothScrollListBy(holder.itemView.top - topBarHeight - statusBarHeight)
            }
            playVideoItem(holder.itemView)
        }

        override fun afterDetailBack() {
            LogUtil.d(logTag, "afterDetailBack")
            // Remembers whether the row player was playing so onResume can restart it through
            // onDetailReturn after the detail page returns.
            needResume = mediaPlayerHolder.playerLayout?.isPlaying() == true
            releasePlayer()
        }
    }
    /**
     * Re-run by onNewIntent after selectedVideo is replaced, so every field set here comes from
     * the newest intent; each cast throws if an extra holds another type.
     */
    override fun parseIntent() {
        super.parseIntent()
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
        // Falls back to "video" when the type extra is absent; the same value becomes the header
        // video's type.
        pageType = getIntentExtraOrDefault("extra.com.ifeng.news2.video.type", "video") as String?
        selectedVideo.setType(pageType)
        selectedVideo.setColumnId(getIntentExtra("extra.com.ifeng.news2.video.column_id") as String?)
        selectedVideo.setColumnName(getIntentExtra("extra.com.ifeng.news2.video.column_name") as String?)
        selectedVideo.setShareInfoBean(getIntentExtra("extra.com.ifeng.news2.video.share_info") as ShareInfoBean?)
        // The web URL extra doubles as the share URL passed to both share paths.
        pageId = getIntentExtra("extra.com.ifeng.news2.video.weburl") as String?
        selectedVideo.setShareUrl(pageId)
        lastUrl = getIntentExtra("extra.com.ifeng.news2.topic_id") as String?
        selectedVideo.setSimId(intentPageStatistic.simid)
        selectedVideo.setrToken(intentPageStatistic.recomToken)
        staticId =  getIntentExtra("extra.com.ifeng.news2.video.static_id") as String?
        selectedVideo.setStatisticID(staticId)
        selectedVideo.setPayload(intentPageStatistic.payload)
        selectedVideo.setShowType(intentPageStatistic.showtype)
        lastChannelName = getIntentExtraOrDefault("extra.com.ifeng.news2.video.path", "") as String?
        selectedVideo.setPath(lastChannelName)
        selectedVideo.setTag(intentPageStatistic.tag)
        selectedVideo.setRefType(intentPageStatistic.reftype)
        selectedVideo.setFileSize(getIntentExtraOrDefault("extra.com.ifeng.news2.video.file_size", "") as String?)
        selectedVideo.setWemediaId(intentPageStatistic.getSrc())
        val defPlayState = channelId2
        val playState = getIntent().getStringExtra("extra.com.ifeng.news2.video.play.state")
        // autoFollow is true only when the play-state extra equals channelId2; a missing extra
        // gives false.
        autoFollow = TextUtils.equals(defPlayState, playState)
        val intent = getIntent()
        action = (intent.getAction() as String?).toString()
        val longExtra = getIntent().getLongExtra("extra.com.ifeng.news2.video.current_play_seconds", 0L)
        // A positive position is put on the header video and added to progress history so playback
        // can resume there; 0, the default for a missing extra, leaves it unset.
        if (longExtra > 0L) {
            selectedVideo.setSeekTime(longExtra)
            VideoUtils.addToProgressHistory(selectedVideo)
        }
        // Full-video data for the header; bindVideo shows or hides the full-video tip from it.
        videoFullUnit = getIntentExtra("extra.com.ifeng.news2.video.videofull") as VideoFullUnit?
        LogUtil.d(logTag, "mVideoFullUnit " + videoFullUnit)
        selectedVideo.setVideoFull(videoFullUnit)
    }

    private var autoFollow = false
    private var contentLayout: View? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing instrumentation brackets the creation steps; setContentView must come before
        // initViews, which finds views in this layout.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        ImmersiveUtil.setStatusBar(this, if (immersiveMode) 1 else 0, false)

        setContentView(R.layout.activity_video_immersion)
        val context: Context = this

        // Decides once per creation whether auto-play is allowed without Wi-Fi; playCenteredItem
        // and playFirstVisibleItem read the result.
        if (VideoUtils.shouldAutoPlay(context, channel, "video_immersion_top_play")) {
            autoPlayOnWifi = true
        }

        // Sizes must exist before initViews, whose layout code adds them up; at density 3, 44dp
        // gives 132 pixels.
        topBarHeight = ScreenUtil.dip2px(context, 44f)
        statusBarHeight = ScreenUtil.getStatusBarHeight(context)
        // A status bar height of 0 is replaced by 22dp, 66 pixels at density 3.
        if (statusBarHeight == 0) {
            statusBarHeight = ScreenUtil.dip2px(context, 22f)
        }

        // Marks this page as the current one for the app's log manager.
        IfengNewsApp.getInstance().logManager.setCurrentPage(StatisticUtil.SpecialPageId.video_immersion.toString())
        if (AppConfig.immersionHeaderOffset >= 0) {
            headerOffset = AppConfig.immersionHeaderOffset
        }
        initViews()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent stops the old playback first, so its play statistics are reported before
        // the fields are overwritten.
        releasePlayer()
        if (bottomBar3 != null) {
            bottomBar3!!.visibility = View.GONE
        }
        // Cancels a running next-video countdown so it cannot start a row of the old list.
        handler.removeCallbacks(delayedTask)
        fromPush = true
        autoPlay = false
        detailOpened = false
        // A fresh VideoInfo keeps values of the old header video from surviving into the new one
        // when an extra is missing.
        selectedVideo = VideoInfo()
        setIntent(intent)
        parseIntent()
        restartVideo()
        // The list reload waits 500ms, after restartVideo has shown loading and scrolled to the
        // top, then resets the adapter ref to the new video id and calls onRefresh.
        handler.postDelayed(object: Runnable{
            override fun run() {
                immersionAdapter.setRef(StatisticUtil.identity(videoId))
                val loadStateView = findViewById<LoadableViewWrapper>(R.id.load_state_view)
                loadStateView?.showLoading()
                onRefresh()
            }
        }, 500)

    }

    private fun restartVideo(){
        // Scrolls back to the header before rebinding.
        scrollListToPosition(0, 0)
        initLoadStateView()
        // Without the push action and with a URL, the header is rebound from intent data and the
        // list cleared; a push or an empty URL fetches the detail by id instead. TextUtils.equals
        // treats null as unequal to the empty string, so a null URL takes the first branch.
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






    private var isActive: Boolean = false
    private var contentView: View? = null
    private var bottomLayer: View? = null
    private var mediaLayer: View? = null
    private var backImage: ImageView? = null

    /**
     * Scrolls vertically only, at constant speed; a missing list view makes it a no-op.
     */
    private fun smoothScrollListBy(distance: Int) {
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview)?.smoothScrollBy(0, distance, LinearInterpolator())
    }

    private fun scrollListToPosition(position: Int, offset: Int) {
        getListLayoutManager()?.scrollToPositionWithOffset(position, offset)
    }

    /**
     * Returns null when the list view is missing or its layout manager is not a
     * LinearLayoutManager, so callers skip scrolling and visibility checks.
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
        // Order matters: bindTopView adds the header and starts header playback, the click
        // listeners need the views it found, and the adapter and page manager are attached
        // afterwards.
        layoutTopContainer()
        bindTopView()
        bindClickListeners()
        // Retries from the load-state view go to onRetry.
        findViewById<LoadableViewWrapper>(R.id.load_state_view).setOnRetryListener(this as RetryListener)
        initLoadStateView()
        with(findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview)) {
            setHasFixedSize(true)
            // Pull-to-refresh is disabled, yet the activity is still set as the refresh listener
            // whose onRefresh onNewIntent also calls.
            setPullRefreshEnable(false)
            setListViewListener(this@VideoImmersionActivity)
            setItemViewCacheSize(46)
            layoutManager = LinearLayoutManagerWithSmoothScroller(this@VideoImmersionActivity)
        }
        // The adapter is created here and attached on the next line, before the page manager is
        // bound.
        initAdapter()
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).setAdapter(immersionAdapter)
        val pages = pageManager
        // Load-more is enabled on the page manager, which is then bound to the list.
        pages.setLoadMoreEnabled(true)
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).bindPageManager(pages)
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).setTriggerMode(0)
        // No item animator, so inserted and removed rows change without animation.
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).itemAnimator = null
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).initLoadingStates()
        setupScrollListener()
        // Footer states get a black background and bottom padding to match the dark page, and the
        // no-more-data text is replaced with the no-video message.
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).tailLoadingStateView?.setBackgroundColor(ContextCompat.getColor(this, R.color.black))
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).tailLoadingStateView?.setPadding(0,0,0,80)
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).stateLoadWithoutDataView?.findViewById<TextView>(R.id.text_hint_load_more)?.text = resources.getString(R.string.load_without_no_video)
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).stateLoadWithoutDataView?.findViewById<TextView>(R.id.text_hint_load_more)?.setTextColor(resources.getColor(R.color.text_color_4D4D4D))
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).stateLoadWithoutDataView?.setBackgroundColor(ContextCompat.getColor(this, R.color.black))
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).stateLoadWithoutDataView?.setPadding(0,0,0,38)
    }

    /**
     * Moves the load-state view below the header after layout: with video height 600, top bar 132
     * and status bar 66 its top margin is 600 + 264 + 66 = 930; without a header player the move
     * is skipped but loading is still shown.
     */
    private fun initLoadStateView() {
        fallbackPlayer?.post {
            val layoutParams = findViewById<LoadableViewWrapper>(R.id.load_state_view).layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = AppConfig.immersionVideoHeight+topBarHeight*2+statusBarHeight
            findViewById<LoadableViewWrapper>(R.id.load_state_view).layoutParams = layoutParams
        }
        findViewById<LoadableViewWrapper>(R.id.load_state_view)?.showLoading()
    }

    private fun layoutTopContainer() {
        // The top container spans status bar plus top bar, 66 + 132 = 198 pixels at density 3.
        val layoutParams = findViewById<RelativeLayout>(R.id.rl_top_container)?.layoutParams
        layoutParams?.height = statusBarHeight+topBarHeight
        findViewById<RelativeLayout>(R.id.rl_top_container)?.layoutParams = layoutParams
    }

    private fun bindTopView() {
        // The header is inflated from its own layout and added as the list's header view, so it
        // scrolls with the rows.
        contentLayout = View.inflate(this, R.layout.video_immersion_top_view, null)
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).addHeaderView(contentLayout)
        fallbackPlayer = contentLayout?.findViewById(R.id.video_target)
        // Sizes the header player to the screen before it is bound.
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
        // The top layer is sized like the top container, status bar plus top bar.
        loadingLayoutParams?.height = statusBarHeight+topBarHeight
        loadingView?.setLayoutParams(loadingLayoutParams)
        //setup player
        fallbackPlayer?.apply {
            // The activity receives the header player's controller and state callbacks, the same
            // interfaces initAdapter passes to the rows.
            setOnControllerListener(this@VideoImmersionActivity)
            setOnStateChangedListener(this@VideoImmersionActivity)
        }
        bottomBar?.visibility = View.VISIBLE
        bottomLayer?.visibility = View.GONE
        // The holder is pointed at the header so the row helpers also act on it; the header player
        // gets position 0.
        currentItemView = contentLayout
        mediaPlayerHolder.reset()
        mediaPlayerHolder.bindItemView(currentItemView)
        mediaPlayerHolder.playerLayout.setOriginVideoInfo(selectedVideo)
        mediaPlayerHolder.playerLayout.position = 0
        bindVideoInfo()

        // Offline, the header stays hidden until loadComplete shows and rebinds it; online, a push
        // or an empty URL also fetches the detail.
        if (NetworkUtil.netIsAvailable(this)) {
            contentLayout?.visibility = View.VISIBLE
            if (hasActiveItem() || TextUtils.equals(selectedVideo!!.url, "")) {
                loadVideoDetail()
            }
        } else {
            contentLayout?.visibility = View.GONE
        }
        // resumePlayer is posted so it runs after the header has been laid out.
        bottomBar?.post {
            resumePlayer()
        }
    }

    /**
     * Binds the header: thumbnail, controls, title, comment count and full-video tip, then starts
     * header playback when there is a URL.
     */
    private fun bindVideoInfo() {
        bottomBar2?.visibility = View.VISIBLE
        RefTypeUtil.setImagePlaceholder(this, thumbImage)
        currentVideo = selectedVideo
        ImageLoader.loadRequest(
                ImageLoadOption.Builder(this, currentVideo?.getThumbnail())
                        .setPlaceholderRes(R.drawable.list_normal_video_default_drawable)
                        .setErrorRes(R.drawable.list_normal_video_default_drawable)
                        .setFadeIn(true)
                        .setDiskCacheStrategy(DiskCacheStrategy.ALL)
                        .setImageView(thumbImage)
                        .build()
        )
        // 8 is View.GONE, so the img_share button, media layer, thumbnail and title start hidden.
        setControlsVisibility(8)
        bindVideo(currentVideo!!, 0)
        //标题
        shareCountView?.apply {
            setText(currentVideo?.getTitle())
        }
        //评论
        var num = 0
        // Example: a count of "12" shows 12; a null count turns into the text "null", parsing
        // throws, the exception is swallowed and the comment label is shown, as for 0.
        try {
            num =  currentVideo?.getCommentCount().toString().toInt()
        } catch (e: Exception) {

        }
        commentText?.apply {
           setText(if(num==0)this@VideoImmersionActivity.resources.getString(R.string.comment) else num.toString())
        }
        // The header becomes the active player again whenever it is rebound.
        firstLoad = true
        fallbackPlayer?.let{
            // Restores the header player's saved position for this video so playback resumes
            // there.
            currentVideo?.setSeekTime(it.getSavedSeekTime(currentVideo!!))
        }
        // An empty URL stops before playback; a null URL does not equal the empty string and still
        // reaches startPlayback.
        if (TextUtils.equals(currentVideo?.url?:null, "")) return
        startPlayback(currentVideo, fallbackPlayer)
    }

    private fun bindVideo(aodVideoInfo: VideoInfo, position: Int) {
        // Videos listed in AppConfig.insertVideoIds are flagged, and the load-state view is pushed
        // down by the full-video tip's height; alltipLayout must exist here.
        if(AppConfig.insertVideoIds.contains(aodVideoInfo.getStatisticID())) {
            aodVideoInfo.setInsertFlag(true)
            val layoutParams = findViewById<LoadableViewWrapper>(R.id.load_state_view).layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = AppConfig.immersionVideoHeight+topBarHeight*2+statusBarHeight+alltipLayout!!.height
            findViewById<LoadableViewWrapper>(R.id.load_state_view).layoutParams = layoutParams
        }
        // Without full-video data or with an empty description no tip can be inserted; otherwise
        // the tip is filled, shown at once only for flagged videos, and the rest wait for
        // insertFullVideoItem.
        if(aodVideoInfo.videoFull == null||TextUtils.isEmpty(aodVideoInfo.videoFull?.desp)) {
            aodVideoInfo.setCanInsertFull(false)
        } else {
            if(aodVideoInfo.isInsertFlag) {
                alltipLayout?.visibility = View.VISIBLE
                val layoutParams = findViewById<LoadableViewWrapper>(R.id.load_state_view).layoutParams as RelativeLayout.LayoutParams
                layoutParams.topMargin = AppConfig.immersionVideoHeight+topBarHeight*2+statusBarHeight+alltipLayout!!.height
                findViewById<LoadableViewWrapper>(R.id.load_state_view).layoutParams = layoutParams
            } else {
                alltipLayout?.visibility = View.GONE
            }
            aodVideoInfo.setCanInsertFull(true)
            fullNameText?.setText(aodVideoInfo.videoFull!!.desp)
            RefTypeUtil.setupCoverImage(this, coverImage)
            coverImage?.setImageUrl(aodVideoInfo.videoFull!!.videoThumbnail)
            durationText?.setText(aodVideoInfo.videoFull!!.tag)
            // Tapping the tip opens the full video with the position given to bindVideo.
            alltipLayout?.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    NBSActionInstrumentation.onClickEventEnter(v, this)
                    openVideoFromList(aodVideoInfo, position)
                    NBSActionInstrumentation.onClickEventExit()
                }
            })
        }
    }
    private val directionDown = ""

    /**
     * Set by resetScrollState; setSpeed and resetPlaybackRate then address the header player
     * instead of the row player.
     */
    private var headerPlaying: Boolean = false


    /**
     * Every header control and the back button report to onClick; the follow and source views get
     * their own listeners in bindFollowClicks.
     */
    private fun bindClickListeners() {
        backButton?.setOnClickListener(this)
        shareButton?.setOnClickListener(this)
        coverImage2?.setOnClickListener(this)
        bottomBar2?.setOnClickListener(this)
        (findViewById<View>(R.id.img_back) as ImageView?)?.setOnClickListener(this)
        commentLayout?.setOnClickListener(this)
        backImage?.setOnClickListener(this)
        bottomBar3?.setOnClickListener(this)
        bindFollowClicks()
    }

    /**
     * Takes a View visibility constant and applies it to the img_share button, media layer,
     * thumbnail and title together.
     */
    private fun setControlsVisibility(visibility: Int) {
        backButton?.visibility = visibility
        mediaLayer?.visibility = visibility
        thumbImage?.visibility = visibility
        shareCountView?.visibility = visibility
    }

    /**
     * The adapter starts with an empty list and the header's statistic id as its ref; its row
     * callbacks are this activity's listeners and interfaces.
     */
    private fun initAdapter() {
        channel.name = "video_immersion"
        immersionAdapter = ChannelRecyclerAdapter(this, channel)
        immersionAdapter.setViewHolderListener(viewHolderListener)
        immersionAdapter.setControllerCallback(this as BaseMediaController.VideoControllerListener)
        immersionAdapter.setPlayerListener(this as VideoPlayer.PlayerListener)
        immersionAdapter.setActionCallback(actionListener)
        immersionAdapter.setItems(ArrayList<Any>())
        immersionAdapter.setRef(StatisticUtil.identity(staticId))
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        val id = v?.id
        when (id) {
            // The start icon replays the header video through resetScrollState.
            com.tortemex.news2gp2.R.id.img_start -> resetScrollState()
            R.id.img_share -> {
                // The share dialog carries the header video's page, title, thumbnail and
                // statistics.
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
                    intentPageStatistic.recomToken,
                    intentPageStatistic.simid,
                    ShareInfoFactory.getInstance().create(selectedVideo),
                    selectedVideo.shareInfoBean,
                    selectedVideo.isMiniProgramStatus,
                    selectedVideo.miniProgramPath
                )
                // The settings entry is added only when the package name matches.
                if (packageName == "com.tortemex.news2") {
                    shareUtil.setSettingsItem(true) { _ -> LinkRouter.startByExtension(this, Extension().apply { type = "videoSetting" }, 1, null) }
                }
                // The speed entry opens the speed dialog with the current speed and video id; a
                // picked speed is applied and closes the share dialog.
                shareUtil.setSpeedItem(true) { _ ->
                    VideoSpeedDialogFragment.newInstance().apply {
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
                // The share button shares the header video straight away through shareDirectly,
                // with the same arguments as the dialog above.
                ShareDialog(this, ShareBridge(this), pageId, selectedVideo.title, null,
                    mutableListOf<String?>().apply { add(selectedVideo.thumbnail) },
                    staticId, StatisticUtil.StatisticPageType.video,
                    BaseShareUtil.ArticleType.video, StatisticUtil.TagId.t69, getChannelForRef(),
                    intentPageStatistic.recomToken, intentPageStatistic.simid,
                    ShareInfoFactory.getInstance().create(selectedVideo), selectedVideo.shareInfoBean, selectedVideo.isMiniProgramStatus, selectedVideo.miniProgramPath)
                    .shareDirectly(true)
            }

            // The bottom bar opens the header video's detail page, and the comment area opens it
            // scrolled to the comments.
            R.id.rl_bottom -> jumpToVideoDetail(false)
            com.tortemex.news2gp2.R.id.img_back -> onBackPressed()
            R.id.video_item_comment_layout ->  jumpToVideoDetail(true)
        // 取消播放下一个视频
            R.id.video_next_cancel -> {
                // Cancelling the tip hides it, stops the current player and shows the controls
                // except the media layer; for a row, releasePlayer records its position because
                // nextCancelled is already set.
                nextCancelled = true
                bottomBar3?.visibility = View.GONE
                releasePlayer()
                setControlsVisibility(View.VISIBLE)
                mediaLayer?.visibility = View.GONE
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * 设置倍速
     */
    private fun setSpeed(speed: Float) {
        // While headerPlaying the header player takes the speed, otherwise the player in
        // mediaPlayerHolder.
        if (headerPlaying) {
            fallbackPlayer?.setSpeed(speed)
        } else {
            mediaPlayerHolder.playerLayout?.setSpeed(speed)
        }
    }

    /**
     * 取消倍速
     */
    private fun resetPlaybackRate() {
        // Same routing as setSpeed.
        if (headerPlaying) {
            fallbackPlayer?.resetPlaybackState()
        } else {
            mediaPlayerHolder.playerLayout?.resetPlaybackState()
        }
    }

    /**
     * 获取倍速：优先取该视频保存的倍速，否则取播放器当前倍速
     */
    private val playbackSpeed: Float
        get() = if (VideoUtils.getPlaybackSpeed(this) > 0) VideoUtils.getPlaybackSpeed(this) else fallbackPlayer?.getSpeed() ?: 1f

    private fun getChannelForRef(): Channel {
        // While autoPlay holds, the share statistics use a channel built from the intent ref;
        // after onNewIntent the page channel is used.
        return if (autoPlay) {
            Channel(intentPageStatistic.ref)
        } else {
            channel
        }
    }

    private fun resetScrollState() {
        // The tip and countdown are stopped and the tag area hidden before the header video
        // becomes current again.
        hideNextTip()
        contentView?.visibility = View.GONE
        currentVideo = selectedVideo
        headerPlaying = true
        // Order matters: releasePlayer reports and resets the previous row and shows the controls,
        // which are then hidden; only after that is the holder pointed back at the header and
        // playback started.
        releasePlayer()
        updateFollowState()
        setControlsVisibility(View.GONE)
        currentItemView = contentLayout
        mediaPlayerHolder.detach()
        mediaPlayerHolder.attach(contentLayout as View?)
        startPlayback(currentVideo, fallbackPlayer)
    }

    override fun onRefresh() {
        // A refresh resets paging and the footer state and always requests page 1.
        resetPager()
        findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).setFooterState(PageRecyclerView.FOOTER_IDLE)
        loadPage(1, pageSize)
    }

    override fun loadPage(pageNo: Int, pageSize: Int): Boolean {
        // Page 1 resets loadedCount and sends directionDown; page 2 then sends loadedCount 1 with
        // directionUp, page 3 sends 2, and so on.
        if (pageNo == 1) {
            loadedCount = 0
            loadList(directionDown, pageNo)
        } else {
            loadedCount++
            loadList(directionUp, pageNo)
        }
        // super.loadPage runs after the list request has been queued.
        return super.loadPage(pageNo, pageSize)
    }

    override fun loadFail(buz: BaseRequest<*, *, ChannelListUnits>?) {
        // Callbacks that arrive after finish are ignored.
        if (isFinishing) return
        if (findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).isRefreshing()) {
            findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).stopRefresh()
        }
        // On the first load the load-state view is placed below the header using
        // AppConfig.topBarOffset and shown on black.
        if (firstLoad) {
            val layoutParams = findViewById<LoadableViewWrapper>(R.id.load_state_view).layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = AppConfig.topBarOffset + topBarHeight * 2 + statusBarHeight + alltipLayout!!.height
            findViewById<LoadableViewWrapper>(R.id.load_state_view).layoutParams = layoutParams
            findViewById<LoadableViewWrapper>(R.id.load_state_view)?.visibility = View.VISIBLE
            findViewById<LoadableViewWrapper>(R.id.load_state_view)?.setContentBackgroundColor(resources.getColor(R.color.black))
        }
        super.loadFail(buz)
        // The footer shows a failure only with a connection and at least one page already loaded.
        if (NetworkUtil.isConnected()) {
            if (pageManager.hasLoadedPage()) {
                findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).setFooterState(PageRecyclerView.FOOTER_FAILED)
            }
        }
    }

    override fun postExecut(buz: BaseRequest<*, *, ChannelListUnits>?) {
        // Filters each list page before the base class gets it; an empty page sets the result to
        // null.
        buz?.result?.apply {
            val items = data
            if (items == null || items.isEmpty()) buz.result = null
            if (items != null) {
                val iterator = items.iterator()
                while (iterator.hasNext()) {
                    val channelItem = iterator.next() as ChannelItemBean
                    // Rows whose document id is already in ChannelFragmentFactory.displayedIds are
                    // dropped; each element is cast to ChannelItemBean, so another type throws.
                    if (ChannelFragmentFactory.displayedIds.contains(channelItem.documentId)) {
                        //沉浸视频信息流中需要防重逻辑
                        iterator.remove()
                        continue
                    }
                    val style = channelItem.style
                    // The "videobigimg" style is renamed to "videoimmersionbigimg" for this page;
                    // reportVideoStatistic maps that show type back to "video".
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
        // A header hidden because the page started offline is shown and rebound on the first
        // successful load.
        if (contentLayout != null && contentLayout?.visibility == View.GONE) {
            contentLayout?.visibility = View.VISIBLE
            bindVideoInfo()
        }
        findViewById<LoadableViewWrapper>(R.id.load_state_view).showNormal()
        findViewById<LoadableViewWrapper>(R.id.load_state_view).visibility = View.GONE
        super.loadComplete(context)
        // An empty page sets the footer to no more data.
        if ((context.result as ChannelListUnits).data.isEmpty()) {
            findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).setFooterState(PageRecyclerView.FOOTER_NO_MORE)
        }
        val nSize = getAdapterItems().size
        // Every row in the adapter gets the current tag id, t52 for a push and t69 otherwise.
        for (i in 0 until nSize){
          val item: ChannelItemBean = immersionAdapter.getItem(i) as ChannelItemBean
            item.statisticTag = getTagId()
        }
        // Without a header URL the top container is laid out again 500ms later.
        if (TextUtils.isEmpty(selectedVideo.url)) {
            handler.postDelayed({ layoutTopContainer() }, 500)
        }
    }

    override fun onRetry(view: View?) {
        // Shows loading, then after 500ms retries page 1; for a push or an empty header URL the
        // retry view is shown again before loading.
        findViewById<LoadableViewWrapper>(R.id.load_state_view)?.showLoading()
        handler.postDelayed({
            if (hasActiveItem() || TextUtils.equals(selectedVideo.url, "")) {
                findViewById<LoadableViewWrapper>(R.id.load_state_view)?.showRetry()
            }
            loadPage(1, pageSize)
        }, 500)
    }

    /**
     * True only when the intent action is the push action; tag ids, ref values and the header path
     * depend on it.
     */
    private fun hasActiveItem(): Boolean {
        return "action.com.ifeng.news2.push" == action
    }

    /**
     * Looks the list up on every access and throws when the view is missing.
     */
    private val immersion_recyclerview: PullRefreshRecyclerView get() = findViewById<PullRefreshRecyclerView>(com.tortemex.news2.R.id.immersion_recyclerview)!!

    private val pageSize: Int = 20

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        // Returning to the page lets auto-play and layer changes run again.
        detailOpened = false
        LogUtil.debug(logTag, "onResume")
        // Playback resumes when it was playing before the pause, or when autoPlay2 is set and the
        // traffic tips have been shown.
        if (needResume || (autoPlay2 && PreferenceUtil.getBoolean(this, "have_shown_traffic_tips", false))) {
            onDetailReturn()
            needResume = false
        }
        // Every row is rebound on resume.
        immersionAdapter.notifyDataSetChanged()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onPause() {
        super.onPause()
        LogUtil.debug(logTag, "onPause")
        // needResume may already have been set by afterDetailBack; otherwise it records whether a
        // player is playing now.
        if (!needResume) {
            needResume = canAutoPlay()
        }
        // Marked before pausing so delayed auto-play and layer changes skip while the page is
        // hidden.
        detailOpened = true
        pausePlayback()
        clearPlayerState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Each configuration change is announced with a local broadcast.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("video_fullscreen_local_broadcast"))
    }

    private fun pauseDetailPlayer() {
        // Both forward to the current duration reporter; with no reporter yet they do nothing.
        playbackController?.pause()
    }

    private fun resumeDetailPlayer() {
        playbackController?.resume()
    }

    private fun loadVideoDetail() {
        // Without a video id no request is sent.
        if (!TextUtils.isEmpty(this.videoId)) {
            val baseRequest: BaseRequest<*, *, VideoDetailBean> = BaseRequest<Any, Any, VideoDetailBean>(ApiUrlBuilder.appendCommonParams(String.format(AppConfig.VIDEO_DETAIL_URL, this.videoId)), object : LoadCallback<VideoDetailBean> {
                override fun loadComplete(baseRequest: BaseRequest<*, *, VideoDetailBean>?) {
                    // Only the first detail entry is used; an empty list gives null, which is
                    // passed on as it is.
                    val singleVideoInfo = baseRequest?.getResult()?.singleVideoInfo
                    val info: VideoDetailInfo? = singleVideoInfo?.let { singleVideoInfo.getOrNull(0) }
                    // The header video is rebuilt from the detail; the adapter statistic id,
                    // subscription and intent source follow it, then the header is rebound and
                    // playback starts.
                    selectedVideo = VideoUtils.buildVideoInfoFromDetail(info)
                    selectedVideo.videoType = "video_immersion_top_play"
                    selectedVideo.statisticID = info?.staticId
                    immersionAdapter.setStatisticId(info?.staticId)
                    subscribeBean = VideoUtils.buildSubscribe(info)
                    intentPageStatistic?.also {
                        it.src = selectedVideo.wemediaId
                    }
                    bindVideoInfo()
                }

                override fun postExecut(baseRequest: BaseRequest<*, *, VideoDetailBean>) {
                }

                override fun loadFail(baseRequest: BaseRequest<*, *, VideoDetailBean>) {
                    // On failure the header is hidden, its player released and the header removed,
                    // and the list moves to start under the top bar, 66 + 132 = 198 pixels at
                    // density 3.
                    contentLayout?.also {
                        it.visibility = View.GONE
                    }
                    releasePlayer()
                    immersion_recyclerview.removeHeaderView(contentLayout)
                    val layoutParams = immersion_recyclerview?.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.setMargins(0, statusBarHeight + topBarHeight, 0, 0)
                    immersion_recyclerview.layoutParams = layoutParams

                }
            }, VideoDetailBean::class.java, ApiConfig.videoDetailParser(), false, 257)
            getLoader().addTask(baseRequest)
        }
    }

    fun loadList(action: String, loadMode: Int) {
        // Without a video id no request is queued.
        val url: String = ApiUrlBuilder.appendBaseParams(AppConfig.IMMERSION_LIST_URL) + "&nosign=1"
        if (!TextUtils.isEmpty(videoId)) {
            val builder = StringBuilder(url)
            // The separator depends on whether the base URL already contains a query.
            if (url.contains("?")) {
                builder.append("&")
            } else {
                builder.append("?")
            }
            // A null title is appended as the text "null" by StringBuilder.
            builder.append("action=")
                    .append(action)
                    .append("&id=")
                    .append(videoId)
                    .append("&title=")
                    .append(videoTitle?.let { URLEncoder.encode(it, "UTF-8") })
            // From loadPage the action is "" or "up", neither equal to "default", so pullNum is
            // sent on every request from there.
            if (channelName != action) {
                builder.append("&pullNum=").append(loadedCount)
            }
            val baseRequest = BaseRequest<Any, Any, ChannelListUnits>(builder.toString(), this, ChannelListUnits::class.java, ApiConfig.channelListParser(), false, 257)
            baseRequest.setForceRefresh(true)
            getLoader().addTask(baseRequest)
        }
    }

    private fun setupScrollListener() {
        // Picks what plays after scrolling: the header when it is back at the top, otherwise a
        // fully visible row.
        immersion_recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recycler: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recycler, newState)
                LogUtil.debug(logTag, "scrollState" + newState + " ==")
                playerTopOffset = newState
                // Runs when scrolling stops; while the header state is 5 nothing is picked.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (immersion_recyclerview.headerState != 5) {
                        val manager = getListLayoutManager()
                        // With the header row on top, a row already played and the header player
                        // idle, the header video restarts when it has a URL and no row is picked.
                        if (manager != null && manager.findFirstVisibleItemPosition() == 0 && !this@VideoImmersionActivity.firstLoad) {
                            val player = fallbackPlayer
                            if (player != null && !player.isPlaying()) {
                                if (!TextUtils.isEmpty(selectedVideo.url)) {
                                    resetScrollState()
                                }
                                return
                            }
                        }
                        val manager1 = getListLayoutManager()
                        // Away from the top the tip is hidden and a visible row is chosen, without
                        // scrolling.
                        if (manager1 == null || manager1.findFirstVisibleItemPosition() != 0) {
                            hideNextTip()
                            playCenteredItem(false)
                        }
                    }
                }
            }

            override fun onScrolled(recycler: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recycler, dx, dy)
                if (currentItemView != null && mediaPlayerHolder.playerLayout != null) {
                    // While the row player has a video and the list moves, playback stops once the
                    // player leaves the list bounds.
                    if (!mediaPlayerHolder.playerLayout.isVideoUnavailable() && dy != 0) {
                        // the playing item is still fully visible: keep playing
                        if (currentItemView!!.getBottom() >= currentItemView!!.getHeight() - mediaPlayerHolder.playerLayout.getTop()
                                && recycler.measuredHeight - currentItemView!!.getTop() >= mediaPlayerHolder.playerLayout.height) {
                            // Kept while the row top stays no higher than minus the player's
                            // offset and the player still fits below it: a 900px row with its
                            // player 100px down stops once its bottom drops under 800.
                            return
                        }
                        // Leaving a row hides the header controls unless playback came from
                        // scheduleAutoPlay.
                        if (playMode != 2) {
                            setControlsVisibility(View.GONE)
                        }
                        releasePlayer()
                        return
                    }
                }
                // With nothing playing, a drag that moves the list picks a fully visible row.
                if (currentItemView == null && playerTopOffset == 1 && Math.abs(dy) > 0) {
                    hideNextTip()
                    playCenteredItem(false)
                }
            }
        })
    }

    private fun scheduleAutoPlay() {
        // Everything queued on the handler, countdown included, is dropped first; the chosen row
        // plays 500ms later, scrolled into place, unless the page is in the background.
        releasePlayer()
        playMode = 2
        handler.apply {
            removeCallbacksAndMessages(null)
            postDelayed(object : Runnable {
                override fun run() {
                    if (!detailOpened) {
                        playCenteredItem(true)
                    }
                }
            }, 500L)
        }
    }

    private fun playCenteredItem(forceScroll: Boolean) {
        // Acts only on Wi-Fi or when auto-play is allowed, and only when no row is playing.
        val hasWifi = NetworkUtil.isWifiConnected() || autoPlayOnWifi
        if (hasWifi && currentItemView == null) {
            val childCount = immersion_recyclerview.childCount
            for (i in 0 until childCount) {
                val child = immersion_recyclerview.getChildAt(i)
                val itemHolder = MediaPlayerHolder().bindView(child)
                // A child qualifies when it has a player with a list-type video and a URL, and
                // needs no traffic tip.
                if (itemHolder.playerLayout != null && itemHolder.playerLayout!!.getOriginVideoInfo() != null && VideoUtils.isListVideoType(itemHolder.playerLayout!!.getOriginVideoInfo().videoType) && !TextUtils.isEmpty(itemHolder.playerLayout!!.getOriginVideoInfo().url) && !shouldShowTrafficTips(itemHolder.playerLayout!!.getOriginVideoInfo().videoType)) {
                    LogUtil.debug(logTag, "scrollStart==" + immersion_recyclerview.childCount + "===" + i + "============top" + child.top + "===bottom" + child.bottom + "====layout.top" + itemHolder.playerLayout!!.top + "=====measuredHeight" + immersion_recyclerview.measuredHeight + "========" + itemHolder.playerLayout!!.height)
                    // The three checks allow 2 pixels of slack: the row top may sit at most 2px
                    // above the list, the player's top must clear the top bar, and the player's
                    // bottom must fit in the list.
                    if (child.top < -2) {
                        continue
                    }
                    // Example: top bar 132, status bar 66, row height 900 and player 100px down;
                    // the row is skipped when its bottom is under 132 + 66 + 798 = 996.
                    if (child.getBottom() - topBarHeight - statusBarHeight < (child.getHeight() - itemHolder.playerLayout!!.getTop() - 2)) {
                        continue
                    }
                    // Example: in a 2000px list a 600px player is skipped when its row top is past
                    // 1402.
                    if (immersion_recyclerview.measuredHeight - child.getTop() < (itemHolder.playerLayout!!.getHeight() - 2)) {
                        continue
                    }
                    autoPlayPending = true
                    playVideoItem(child)
                    // The first qualifying row plays and the scan stops; with forceScroll and more
                    // than one item it is also scrolled under the top bar.
                    if (forceScroll && (immersionAdapter.getItemCount() > 1)) {
                        smoothScrollListBy(child.top - topBarHeight - statusBarHeight)
                        break
                    }
                    break
                }
            }
        }
    }

    private fun playFirstVisibleItem() {
        // Same eligibility as playCenteredItem without the visibility checks, so the first
        // qualifying child plays even when partly hidden.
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
        // True only for an ad video on a mobile network while have_shown_traffic_tips is still
        // false; every other case returns false, which leaves the row eligible for auto-play.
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
    private var pendingPlayTime: String? = null

    override fun onStart2() {
        // Logged as onPrepared: the current video is refreshed, the duration reporter started,
        // page statistics sent, begin and ad-start URLs fired and the full-video tip reset.
        LogUtil.log(logTag, "onPrepared")
        setCompleteState(false)
        val closing2 = false
        closing = closing2
        currentVideo?.let {
            // A cached value of the previous video is dropped when a different video starts.
            if (it.id != getCurrentVideoInfo()?.id) {
                VideoUtils.removeCachedValue(it.id)
            }
        }
        currentVideo = getCurrentVideoInfo()
        startStatistic(currentVideo)
        sendPageStatistic()
        currentPlayTime = pendingPlayTime.toString()
        resumePlayer()
        // This is the video page's pause for an inactive page (the controller
        // refreshes), not a pause of the video that has just started.
        mediaPlayerHolder.playerLayout?.pauseOnInactive()
        // Begin events fire only when seekTime / 1000 is 0: a seekTime of 800 sends them, 1500
        // does not, since the integer division gives 1.
        if (currentItemView != null && mediaPlayerHolder.playerLayout != null && mediaPlayerHolder.playerLayout.originVideoInfo != null) {
            sendBeginAdEvents(mediaPlayerHolder.playerLayout.originVideoInfo.seekTime / 1000)
        }
        currentVideo?.let {
            // Ad videos also fire their adStart URLs on each prepare.
            if (VideoUtils.isAdVideoType(it.videoType)) {
                sendAdUrls(it.adStart)
            }
        }
        hideMediaLayer()
        isInsertFullVideoShown = false
    }

    private fun clearPlayerState() {
        // Saves the row player's progress, and the header player's while it is active.
        mediaPlayerHolder.playerLayout?.saveCurrentProgress()
        if (firstLoad) {
            fallbackPlayer?.saveCurrentProgress()
        }
    }

    fun pausePlayback() {
        // Pauses the row player and, while the header is active, the header player.
        if (mediaPlayerHolder.playerLayout != null) {
            mediaPlayerHolder.playerLayout.pausePlayer()
        }
        if (firstLoad) {
            fallbackPlayer?.pausePlayer()
        }
    }

    fun resumePlayer() {
        // Seeks the row player, and the header player while it is active, back to their saved
        // positions.
        if (mediaPlayerHolder.playerLayout != null) {
            mediaPlayerHolder.playerLayout.seekToSavedPosition()
        }
        if (firstLoad) {
            fallbackPlayer?.seekToSavedPosition()
        }
    }

    fun releasePlayer() {
        LogUtil.log(logTag, "stopPlayingItem")
        // Reports play end and saves progress before anything is reset, so the figures cover the
        // video being stopped.
        reportVideoStatistic(true)
        clearPlayerState()
        if (currentItemView != null) {
            hideNextTip()
            mediaPlayerHolder.playerLayout?.resetPlayer()
            // After the tip was cancelled on a row, that row's position is kept so playVideoItem
            // can refresh it later.
            if (nextCancelled && !firstLoad) {
                hideMediaLayer()
                currentPosition = mediaPlayerHolder.playerLayout.position
            }
            // Clearing the holder and currentItemView lets playCenteredItem and
            // playFirstVisibleItem pick a new row.
            mediaPlayerHolder.clear()
            currentItemView = null
        }
        // While the header is active its player is reset and the controls shown again.
        if (firstLoad) {
            fallbackPlayer?.resetPlayer()
            setControlsVisibility(View.VISIBLE)
        }
    }

    override fun onProgress() {
        // Logged as onPlaying: the complete flag is cleared, the duration reporter paused, layers
        // hidden, the time tip updated and the full-video tip checked on each call.
        LogUtil.log(logTag, "onPlaying")
        setCompleteState(false)
        pauseDetailPlayer()
        setInteractive(true)
        updateTimeTip(false, false, false)
        hideAdLayer()
        insertFullVideoItem()
    }

    override fun onPause3() {
        // Logged as onPaused: the duration reporter resumes and progress is saved.
        LogUtil.log(logTag, "onPaused")
        resumeDetailPlayer()
        clearPlayerState()
        setInteractive(false)
    }

    override fun onEnd() {
        // Logged as onCompletion: the row player is reset, onClickPlay moves on, end ad URLs fire
        // and the time tip switches to its end form.
        LogUtil.log(logTag, "onCompletion")
        setCompleteState(true)
        releaseHolderPlayer()
        onClickPlay()
        sendEndAdEvents()
        updateTimeTip(false, true, false)
    }

    override fun onError() {
        // Logged as onError: a fresh reporter is started for the current video and at once
        // reported as incomplete.
        LogUtil.log(logTag, "onError")
        currentVideo = getCurrentVideoInfo()
        startStatistic(currentVideo)
        reportVideoStatistic(false)
        setInteractive(false)
        updateTimeTip(true, false, false)
    }

    fun setInteractive(isInteractive: Boolean) {
        // Chooses the header's bottom layer while the header is active, otherwise the playing
        // row's; for a row the header's bottom layer is shown again.
        if (currentVideo != null) {
            if (firstLoad) {
                hideLayerView(bottomLayer, fallbackPlayer, currentVideo, isInteractive)
            } else if (mediaPlayerHolder.playerLayout != null && currentItemView != null) {
                val layerBottom = currentItemView?.findViewById<View>(R.id.layer_bottom)
                if (layerBottom != null) {
                    hideLayerView(layerBottom, mediaPlayerHolder.playerLayout, currentVideo, isInteractive)
                }
                bottomLayer?.visibility = View.VISIBLE
            }
        }
    }

    private fun hideLayerView(bottomLayer2: View?, videoPlayerView: MediaPlayerFrameLayout?, currentVideo2: VideoInfo?, isInteractive: Boolean) {
        // Only the view and detailOpened matter: the layer is hidden unless the page is in the
        // background or the view is missing.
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
        // Returns at once when no player or item view is bound.
        if (mediaPlayerHolder.playerLayout == null || currentItemView == null) {
            return
        }
        val txtTime = currentItemView?.findViewById<TextView>(R.id.txt_time)
        if (isError) {
            txtTime?.visibility = View.GONE
            return
        }
        // The time tip shows only for "video_immersion_play" videos.
        txtTime?.visibility = if (currentVideo?.videoType == "video_immersion_play") View.VISIBLE else View.GONE
        val currentPosition2 = mediaPlayerHolder.playerLayout.currentPosition
        val duration = mediaPlayerHolder.playerLayout.duration
        // In end form the tip shows only when isStop is true, with the current video's
        // previewlength or, without a current video, the duration.
        if (isEnd) {
            txtTime?.visibility = if (isStop) View.VISIBLE else View.GONE
            if (txtTime != null) {
                if (currentVideo != null) {
                    txtTime.text = "${currentVideo!!.previewlength} s"
                } else {
                    txtTime.text = "$duration s"
                }
            }
        } else if (currentPosition2 > 0 && duration > 0) {
            // Remaining playback time in seconds
            val delta: Int = ((duration - currentPosition2) / 1000).toInt()
            // Example: duration 60000 and position 15500 leave 44500, shown as 44s after integer
            // division.
            txtTime?.text = "${delta}s"
        }
    }

    private fun getAdapterItems(): List<ChannelItemBean> {
        // A null item list gives an empty list; the cast assumes every item is a ChannelItemBean.
        return (immersionAdapter.items ?: ArrayList<ChannelItemBean>()) as List<ChannelItemBean>
    }

    private fun sendPlayStat(id: String) {
        // Each non-empty id joins ChannelFragmentFactory.pendingIds and the whole collection is
        // posted joined by commas, so ids "a" then "b" send "a" first and "a,b" next.
        if (!TextUtils.isEmpty(id)) {
            ChannelFragmentFactory.pendingIds.add(id)
            IfengNewsApp.getSdkManager().addRequest(BaseRequest<String, Any, String>("https://api.news.example/ClientNews?id=hehe", null, String::class.java, 257).setPostParams(mapOf("ids" to TextUtils.join(",", ChannelFragmentFactory.pendingIds))))
        }
    }

    private fun sendBeginAdEvents(currentPosition2: Long) {
        // Only at the start position of web or new ad-body videos with begin URLs; each URL
        // becomes one request.
        if (currentItemView != null && mediaPlayerHolder.playerLayout != null && currentPosition2 == 0L) {
            val currentVideo2 = currentVideo
            if (currentVideo2 != null && ((currentVideo2.videoType == "video_web_ad_body" || currentVideo2.videoType == "video_new_ad_body") && currentVideo2.videoBegins != null && currentVideo2.videoBegins.size > 0)) {
                for (i in currentVideo2.videoBegins.indices) {
                    IfengNewsApp.getSdkManager().addRequest(BaseRequest<String, Any, String>(currentVideo2.videoBegins[i], null, String::class.java, 257))
                }
            }
        }
    }

    private fun sendEndAdEvents() {
        val currentVideo2 = currentVideo
        // Same ad types as the begin events; each end URL becomes one request.
        if (currentVideo2 != null && ((currentVideo2.videoType == "video_web_ad_body" || currentVideo2.videoType == "video_new_ad_body") && currentVideo2.videoEnds != null && currentVideo2.videoEnds.size > 0)) {
            for (i in currentVideo2.videoEnds.indices) {
                IfengNewsApp.getSdkManager().addRequest(BaseRequest<String, Any, String>(currentVideo2.videoEnds[i], null, String::class.java, 257))
            }
        }
    }

    /** Sends one request per ad monitor URL (the start and click monitors of an ad video). */
    private fun sendAdUrls(urls: List<String>?) {
        urls?.forEach {
            IfengNewsApp.getSdkManager().addRequest(BaseRequest<String, Any, String>(it, null, String::class.java, 257))
        }
    }

    private fun insertFullVideoItem() {
        // Only for immersion videos playing in a bound row.
        if (currentVideo == null || !(currentVideo!!.videoType == "video_immersion_play" || currentVideo!!.videoType == "video_immersion_top_play") || currentItemView == null || mediaPlayerHolder.playerLayout == null) {
            return
        }
        val currentPosition2 = mediaPlayerHolder.playerLayout.currentPosition
        LogUtil.log(logTag, "isInsertFullVideoFlag = ${isInsertFullVideoShown}, isInsertFlag = ${currentVideo!!.isInsertFlag}, isCanInsertFull = ${currentVideo!!.isCanInsertFull}")
        // Only after five seconds of playback, and only once per video
        if (!isInsertFullVideoShown && !currentVideo!!.isInsertFlag && currentVideo!!.isCanInsertFull && currentPosition2 >= 5000) {
            LogUtil.log(logTag, "insertFullVideoItem currentPosition = $currentPosition2")
            // Both flags are set before the animation so later progress calls cannot start it
            // twice.
            isInsertFullVideoShown = true
            currentVideo!!.isInsertFlag = true
            // The tip grows from 0 to 58dp, 174 pixels at density 3, over 300ms.
            val tiptHeight = ScreenUtil.dp2px(this, 58f)
            val valueAnimator = ValueAnimator.ofInt(0, tiptHeight)
            valueAnimator.interpolator = DecelerateInterpolator()
            valueAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    // The tip is collapsed to height 0 before it is made visible, so it grows from
                    // nothing.
                    val temp = mediaPlayerHolder.alltipLayout.layoutParams
                    temp.height = 0
                    mediaPlayerHolder.alltipLayout.layoutParams = temp
                    mediaPlayerHolder.alltipLayout.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animator: Animator) {
                    // After the tip has grown, the load-state view is moved down by the tip height
                    // using AppConfig.titleBarOffset.
                    val temp = findViewById<LoadableViewWrapper>(R.id.load_state_view).layoutParams as RelativeLayout.LayoutParams
                    temp.topMargin = AppConfig.titleBarOffset + topBarHeight * 2 + statusBarHeight + alltipLayout!!.height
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
                // The matching adapter row is the one whose link URL equals the current video id;
                // it is flagged and its statistic id added to AppConfig.pendingInsertIds.
                loop@ for (i in indices) {
                    val id1 = this.currentVideo!!.id
                    val id2 = (immersionAdapter.getItem(i) as ChannelItemBean).link.url
                    if (TextUtils.equals(id1, id2)) {
                        LogUtil.log(logTag, "insertFullVideoItem setInsertFullVideoFlag = ${(immersionAdapter.getItem(i) as ChannelItemBean).staticId}")
                        (immersionAdapter.getItem(i) as ChannelItemBean).insertFullVideoFlag = "true"
                        AppConfig.pendingInsertIds.add((immersionAdapter.getItem(i) as ChannelItemBean).staticId)
                        break@loop
                    }
                }
            }
        }
    }

    fun canAutoPlay(): Boolean {
        // With a row player bound its isPlaying decides; with none, the header counts only while
        // it is the active player.
        return mediaPlayerHolder.playerLayout?.isPlaying() ?: (firstLoad && fallbackPlayer?.isPlaying() == true)
    }

    public fun onDetailReturn() {
        // The row player starts again; when autoPlay2 is set and the traffic tips have been shown,
        // its controller gets the skip flag once.
        mediaPlayerHolder.playerLayout?.let {
            it.startPlayer()
            if (autoPlay2 && PreferenceUtil.getBoolean(this, "have_shown_traffic_tips", false)) {
                it.getMediaController()?.setSkipFlag()
                autoPlay2 = false
            }
        }
        // The header player resumes from its saved position and the follow button is refreshed.
        if (firstLoad) {
            currentVideo?.let {
                val player = fallbackPlayer
                if (player == null) Unit else it.setSeekTime(player.getSavedSeekTime(it))
            }
            fallbackPlayer?.startPlayer()
            updateFollowState()
        }
        hideMediaLayer()
    }
    /**
     * Copied onto each started video as isVideoAutoPlay; onRetryClick and onReplayClick clear it.
     */
    private var autoChanged: Boolean = false
    private var headImageWidth: Int = 0
    private var headTopOffset: Int = 0
    /**
     * Chooses the statistic labels in playVideoItem: 0 auto, 1 manual, 2 auto in order; the
     * countdown sets 2.
     */
    private var videoChanged: Int = 0
    /**
     * Subtracted, with the status bar height, from restoreScroll's scroll distances.
     */
    private var layoutTopOffset: Int = 0
    private var fromScreenLock: Boolean = false
    private var primaryText: String? = null
    private var pageSource: String? = null
    private var pageToken: String? = null
    private var rotationOpen: Boolean = false
    private var pageTag: String? = null
    private var pageExtra: String? = null
    private var showAnimator: ObjectAnimator? = null
    private var hideAnimator: ObjectAnimator? = null
    private var hasStarted: Boolean = false
    private var shareImage: ImageView? = null
    private var topBarLayout: RelativeLayout? = null
    private var nextTipLayout: RelativeLayout? = null
    /**
     * Step of the next-video countdown in milliseconds.
     */
    private val nextDuration: Int = 1000
    private var autoPlayNext: Boolean = false

    private fun reportVideoStatistic(complete: Boolean) {
        // The ref is "push" or the intent ref only for the header when autoPlayNext is set;
        // otherwise primaryText is sent.
        val ref = if (firstLoad && autoPlayNext) {
            if (fromPush) {
                "push"
            } else {
                intentPageStatistic.ref
            }
        } else {
            primaryText
        }
        val video = currentVideo
        if (video != null) {
            // The immersion show type is reported as "video" and any other show type is kept; the
            // type is then cleared before reporting.
            val showType = if (currentVideo?.showType == "videoimmersionbigimg") {
                StatisticUtil.StatisticPageType.video.toString()
            } else {
                currentVideo?.showType
            }
            video.showType = showType
        }
        currentVideo?.type = ""
        playbackController?.reportPlayEnd(complete, ref, ref, actionType, lastPlayedType, if (!firstLoad) "video" else "")
    }

    private fun playVideoItem(view: View?) {
        // Ignored for a null view or a finishing page, and for rows without a player or video
        // info.
        if (view != null && !isFinishing) {
            LogUtil.d(logTag, "playVideoItem")
            val holder = MediaPlayerHolder()
            holder.bindItemView(view)
            if (holder.playerLayout != null) {
                val playerLayout = holder.playerLayout
                if (playerLayout.originVideoInfo != null) {
                    // The previous player is stopped and reported before the new row is recorded.
                    releasePlayer()
                    // The row that plays is the current item now, which scrolling it away or the next pick releases.
                    currentItemView = view
                    mediaPlayerHolder.add(view)
                    // A row left behind by a cancelled tip is refreshed now that another row
                    // plays.
                    if (nextCancelled && !firstLoad) {
                        immersionAdapter.notifyItemChanged(currentPosition)
                    }
                    // From here on the row player is active and the header helpers skip the header
                    // player.
                    firstLoad = false
                    fallbackPlayer?.setSpeed(VideoUtils.getPlaybackSpeed(this))
                    // The playing id recorded is the header video's id, whichever row plays.
                    VideoUtils.setPlayingId(selectedVideo.id)
                    setControlsVisibility(View.VISIBLE)
                    nextTipLayout?.visibility = View.GONE
                    // Example: the countdown sets videoChanged to 2, giving "auto" and "order",
                    // and the value returns to 0; a value outside 0 to 2 leaves the labels as they
                    // were.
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
            hideMediaLayer()
        }
    }

    private fun startPlayback(info: VideoInfo?, layout: MediaPlayerFrameLayout?) {
        // Starting any video clears a cancelled tip.
        nextCancelled = false
        if (info != null) {
            // The video is passed to the player as a one-item list.
            info.isVideoAutoPlay = autoChanged
            val list = LinkedList<VideoInfo>()
            list.add(info)
            layout?.playVideoListWithTrafficCheck(list)
        }
        // Animators are cancelled in both cases; only the header refreshes the follow button.
        if (firstLoad) {
            cancelAnimators()
            updateFollowState()
        } else {
            cancelAnimators()
        }
        // Every start also writes a reading-history entry.
        addToReadHistory(info)
    }

    private fun addToReadHistory(info: VideoInfo?) {
        // The history write runs on the IO dispatcher in its own scope; a logged-out user is
        // stored with a null uid.
        CoroutineScope(Dispatchers.IO).launch {
            val noUid: String? = null
            val uid: String? = if (UserSession.getInstance().isLogin()) {
                UserSession.getInstance().getValue("uid")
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
            // The entry is stored under the video id with the "videoimmersion" type and the
            // current time.
            historyDao.addHistory(info?.id, json, info?.title, "videoimmersion", Date(), deviceId, uid, "", info?.thumbnail, info?.wemediaName, info?.length, "0")
        }
    }

    override fun onProgress(progress: Float) {
        // Progress is handed to StatisticUtil.
        StatisticUtil.recordProgress(progress)
    }

    override fun onFullScreenChanged(fullScreen: Boolean) {
        // Window state follows fullscreen: leaving fullscreen passes true.
        RefTypeUtil.updateWindowState(!fullScreen, this)
    }

    override fun onLockChanged(locked: Boolean) {
        // A locked screen hides the header controls and unlocking shows them.
        fromScreenLock = locked
        setControlsVisibility(if (!locked) View.VISIBLE else View.GONE)
    }

    override fun onSkipChanged(enabled: Boolean) {
        // An enabled skip opens the full video of the playing row; a disabled skip reports a
        // replay and opens the playing row's page.
        if (enabled) {
            if (mediaPlayerHolder != null && mediaPlayerHolder.playerLayout != null) {
                val originVideoInfo = mediaPlayerHolder!!.playerLayout!!.originVideoInfo
                openVideoFromList(originVideoInfo, mediaPlayerHolder!!.playerLayout!!.position)
            }
        } else {
            reportReplayStatistic()
            openPlayingVideo()
        }
    }

    override fun onStartClick(state: Boolean) {
        // A start tap stops the next-video countdown.
        hideNextTip()
        LogUtil.d(logTag, "onStartClick")
    }

    override fun onPlayStateChanged(playing: Boolean, fromUser: Boolean) {
        // Window state is updated with the inverse of playing.
        RefTypeUtil.updateWindowState(!playing, this)
    }

    override fun onRetryClick() {
        LogUtil.d(logTag, "onRetryClick")
        autoChanged = false
        nextCancelled = false
        // A retry stops the bound player after clearing the auto-play and cancelled flags.
        if (currentItemView != null && mediaPlayerHolder.playerLayout != null) {
            mediaPlayerHolder.playerLayout.stopPlayer()
        }
    }

    override fun onReplayClick() {
        LogUtil.d(logTag, "onReplayClick")
        // On the header, a replay cancels the countdown and hides the tip; on a row, the next
        // fully visible row is chosen and scrolled into place.
        if (firstLoad) {
            nextCancelled = true
            handler.removeCallbacks(delayedTask)
            nextTipLayout?.visibility = View.GONE
        } else {
            nextCancelled = false
            hideNextTip()
            playCenteredItem(true)
        }
        autoChanged = false
        currentVideo?.isVideoAutoPlay = false
        // Seek and auto-play flags are reset so the replay starts from the beginning; only a bound
        // item reports the repeat.
        currentVideo?.seekTime = 0L
        if (currentItemView != null) {
            currentVideo?.let { reportRepeatClick(it) }
        }
    }

    fun reportRepeatClick(videoInfo: VideoInfo) {
        // Sends a repeat action statistic with the video's ids.
        ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticRecordAction.repeat)
                .addId(StatisticUtil.identity(videoInfo.statisticID))
                .addSrc(videoInfo.columnId)
                .addRecomToken(videoInfo.getrToken())
                .addSimId(videoInfo.simId)
                .builder().runStatistics()
    }

    fun reportReplayStatistic() {
        // Sends a replay action statistic for the current video.
        val builder = ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.wzbvideo)
        builder.addId(StatisticUtil.identity(currentVideo?.statisticID)).start()
    }

    override fun onAdDetailClick(webUrl: String?) {
        LogUtil.d(logTag, "onAdDetailClick webUrl=$webUrl")
        val video = currentVideo
        if (video != null) {
            // Ad-body rows open by clicking the row itself; other videos open the ad page when a
            // URL is given, then fire the async click URLs and an exposure statistic.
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
                sendAdUrls(video.async_click)
                val builder = AdClickExposure.newAdClickExposure().addDocID(video.id).addPosition(video.pid).addShowType(video.showType)
                builder.addChannelStatistic(intentPageStatistic.ref).start()
            }
        }
    }

    override fun onAdSkipClick(skipAllAd: Boolean) {
        // Skipping all ads removes them from the player, then plays the next video or moves on as
        // after completion.
        LogUtil.d(logTag, "onAdSkipClick skipAllAd=$skipAllAd")
        if (skipAllAd && mediaPlayerHolder.playerLayout != null) {
            mediaPlayerHolder.playerLayout.removeAdVideos()
            if (mediaPlayerHolder.playerLayout.hasMoreVideos()) {
                mediaPlayerHolder.playerLayout.playNextVideo()
            } else {
                onClickPlay()
            }
        }
    }

    override fun onMuteChanged(muted: Boolean) {
        val video = currentVideo
        if (video != null) {
            // The yn value is "no" when muted and "yes" otherwise.
            ActionStatistic.newActionStatistic()
                    .addType(StatisticUtil.StatisticRecordAction.sound)
                    .addId(StatisticUtil.identity(video.statisticID))
                    .addYn(if (muted) "no" else "yes")
                    .start()
        }
    }

    override fun onBack() {
        // The controller's back action opens the share dialog for the playing video.
        shareCurrentVideo()
    }

    override fun onRotationChanged(open: Boolean) {
        this.rotationOpen = open
    }

    private fun releaseHolderPlayer() {
        if (mediaPlayerHolder.playerLayout != null) {
            mediaPlayerHolder.playerLayout.resetPlayer()
        }
    }

    private fun onClickPlay() {
        // Runs after completion or a skip of all ads, and reports play end first.
        reportVideoStatistic(true)
        // For the header, the controls come back and the list returns to the top when it has rows.
        if (firstLoad) {
            val player = fallbackPlayer
            if (player != null && player.isBuffering) {
                player.handleBackPress()
                player.mediaController?.setOpenRotation(false)
            }
            setControlsVisibility(View.VISIBLE)
            if (immersionAdapter.itemCount != 0) {
                scrollListToPosition(0, 0)
            }
            return
        }
        if (mediaPlayerHolder.playerLayout != null) {
            val playerLayout = mediaPlayerHolder.playerLayout
            // A row with more videos in its playlist plays the next one; otherwise, if auto-play
            // is allowed, the list scrolls to the next row, 500ms later when the player was
            // buffering.
            if (playerLayout.hasMoreVideos()) {
                playerLayout.playNextVideo()
            } else {
                if (!VideoUtils.shouldAutoPlay(this, channel, "video_immersion_play")) {
                    return
                }
                if (mediaPlayerHolder.playerLayout.isBuffering) {
                    mediaPlayerHolder.playerLayout.handleBackPress()
                    mediaPlayerHolder.playerLayout.mediaController?.setOpenRotation(false)
                    handler.postDelayed({ restoreScroll() }, 500L)
                } else {
                    restoreScroll()
                }
            }
        }
    }

    private fun hideNextTip() {
        // Cancels the countdown and resets its remaining time to 0, then hides the row's tip if
        // the holder has one.
        handler.removeCallbacks(delayedTask)
        if (mediaPlayerHolder.mNextVideoTipWrap == null) {
            return
        }
        headTopOffset = 0
        val tipWrap = mediaPlayerHolder.mNextVideoTipWrap
        tipWrap.visibility = View.GONE
    }

    private fun checkNextTip() {
        // Runs the countdown for the header, or for a row whose holder has a player and a tip.
        if (firstLoad) {
            countdownNextTip()
        } else if (mediaPlayerHolder.playerLayout != null && mediaPlayerHolder.mNextVideoTipWrap != null) {
            countdownNextTip()
        }
    }

    // Counts the next-video tip down and moves on to the next item once it runs out
    private fun countdownNextTip() {
        // Example: starting from 3000, the first two runs leave 2000 and 1000 and repost after
        // 1000ms each; the third reaches 0 and acts: the header hides its tip and, unless
        // cancelled, plays the centered row with videoChanged 2, while a row scrolls to the next
        // row.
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
            handler.postDelayed(delayedTask, step.toLong())
        }
    }

    private fun restoreScroll() {
        // indexOfChild returns -1 when the current row is not attached, which makes the search
        // start at child 0.
        var index = findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).indexOfChild(currentItemView) + 1
        val recyclerView = findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview)
        // When the current row is the last child, the list scrolls by its bottom; otherwise it
        // scrolls to the first later child with a player, placing its top under layoutTopOffset
        // and the status bar.
        if (index == recyclerView.childCount) {
            val itemView = currentItemView
            if (itemView != null) {
                smoothScrollListBy(itemView.bottom - layoutTopOffset - statusBarHeight)
            }
        } else {
            val childCount = findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).childCount
            while (index < childCount) {
                val childAt = findViewById<PullRefreshRecyclerView>(R.id.immersion_recyclerview).getChildAt(index)
                if (childAt != null) {
                    val holder = MediaPlayerHolder()
                    holder.bindItemView(childAt)
                    LogUtil.d(logTag, "nextItem ${childAt.top}==${childAt.bottom}")
                    if (holder.playerLayout != null) {
                        smoothScrollListBy(childAt.top - layoutTopOffset - statusBarHeight)
                        return
                    }
                }
                index++
            }
        }
    }

    private fun setCompleteState(complete: Boolean) {
        // Sets the complete flag on the row player and, while active, on the header player.
        if (mediaPlayerHolder.playerLayout != null) {
            mediaPlayerHolder.playerLayout.setComplete(complete)
        }
        if (firstLoad) {
            fallbackPlayer?.setComplete(complete)
        }
    }

    private fun startStatistic(info: VideoInfo?) {
        if (info != null) {
            // Each call starts a new reporter, replacing the previous one.
            playbackController = PlayDurationReporter(info)
            playbackController?.start3()
        }
    }

    private fun getCurrentVideoInfo(): VideoInfo? {
        // The row player's playing video wins; without one, currentVideo is returned.
        if (mediaPlayerHolder.playerLayout != null) {
            val playerLayout = mediaPlayerHolder.playerLayout
            return playerLayout.playingVideoInfo
        }
        return currentVideo
    }

    override fun onShow() {
        // Showing the controller refreshes the follow button; hiding it cancels the animators.
        updateFollowState()
    }

    override fun onHide() {
        cancelAnimators()
    }

    private fun bindSubscribe() {
        val subscribe = this.subscribeBean
        // Without subscription data the head is hidden and nothing else changes.
        if (subscribe == null) {
            userHeadLayout?.visibility = View.GONE
            return
        }
        // Following is allowed unless forbidFollow is "1"; when allowed the button shows the
        // current state, otherwise the source and tag views are shown instead.
        canFollow = subscribe.forbidFollow == null || !TextUtils.equals(subscribe.forbidFollow, "1")
        canJump = !subscribe.isForbidJump
        updateDividerVisibility(subscribe)
        bindHeadImage(subscribe)
        TextViewUtil.setText(cateNameText, subscribe.catename)
        TextViewUtil.setText(originalNameText, subscribe.originalName)
        TextViewUtil.setText(cateSourceText, subscribe.cateSource)
        if (canFollow) {
            setFollowButtonState(SubscriptionManager.isSubscribed(subscribe.cateid, subscribe.type))
            followView?.visibility = View.VISIBLE
        } else {
            showTagViews()
        }
        followTipView?.visibility = View.GONE
        // The follow tip starts hidden, and the name width is recomputed after the texts are set.
        refreshFollowWidth()
    }

    private var initialized = false

    private val tag: String = javaClass.simpleName
    private var anchorView: View? = null
    private var refId: String? = null

    private fun bindFollowClicks(): Unit? {
        // Taps on the source name or head: nothing before subscribeBean exists,
        // setInteractive(false) when jumping is forbidden, otherwise the source page opens.
        val clickInfoListener = View.OnClickListener {
            // A click before subscribeBean is set does nothing.
            if (subscribeBean?.isForbidJump() ?: return@OnClickListener) {
                setInteractive(false)
            } else {
                openCatePage()
            }
        }

        cateNameText?.setOnClickListener(clickInfoListener)
        userHeadLayout?.setOnClickListener(clickInfoListener)
        // Returns the result of setOnClickListener, null when there is no follow view.
        return followView?.setOnClickListener {
            if (subscribeBean == null) return@setOnClickListener
            // The state is read before the request, so onSuccess sets its opposite and the
            // statistic names the action taken.
            val isSubscribed = SubscriptionManager.isSubscribed(subscribeBean!!.cateid, subscribeBean!!.type)
            val followCallback = object : SubscriptionManager.SubscribeListener {
                override fun onSuccess() {
                    setFollowButtonState(!isSubscribed)
                    //如果是第一次加订阅
                    //只有第一次订阅的用户才有引导文案
                    if (PreferenceUtil.getBoolean(this@VideoImmersionActivity, "is_first_add_video_sub", true) && !isSubscribed
                        && followTipView != null) {
                        // The tip slides in, slides out 2000ms later, and the preference is
                        // cleared so it is not shown again.
                        animateViewVisibility(followTipView!!, true)

                        followTipView!!.postDelayed({ animateViewVisibility(followTipView!!, false) }, 2000)

                        PreferenceUtil.putBoolean(this@VideoImmersionActivity, "is_first_add_video_sub", false)
                    }

                    //统计
                    ActionStatistic.Builder().addId(subscribeBean!!.cateid).addSrc(subscribeBean!!.catename)
                        .addPty(StatisticUtil.StatisticPageType.ch.toString()).addType(if (isSubscribed) StatisticUtil.StatisticRecordAction.btnunsub else StatisticUtil.StatisticRecordAction.btnsub)
                        .addRecomToken(intentPageStatistic.recomToken)
                        .addSimId(intentPageStatistic.simid)
                        .builder()
                        .runStatistics()

                    val intentFollowNum = Intent("android.intent.action.UPDATE_FOLLOWNUM")
                    // A local broadcast tells listeners the follow count changed.
                    LocalBroadcastManager.getInstance(this@VideoImmersionActivity).sendBroadcast(intentFollowNum)
                }

                // A failure leaves the button as it was.
                override fun onFailure() {

                }
            }

            if (!isSubscribed) {
                SubscriptionManager.addSubscription(this@VideoImmersionActivity, subscribeBean!!.cateid, false,
                    subscribeBean!!.type, followCallback, false)
            } else {
                SubscriptionManager.cancelSubscription(subscribeBean!!.cateid, subscribeBean!!.type, followCallback)
            }
        }
    }

    private fun openCatePage() {
        // Needs a link; its statistic bean is edited in place with the current video as ref and
        // tag t77.
        if (subscribeBean?.link == null) {
            return
        }
        val link = subscribeBean?.link!!
        val pageStatisticBean = link.pageStatisticBean
        pageStatisticBean.ref = StatisticUtil.identity(currentVideo?.statisticID)

        pageStatisticBean.tag = StatisticUtil.TagId.t77.toString()

        val bundle = Bundle()
        bundle.putString("ifeng.we.media.page_from", subscribeBean!!.redirectTab)

        LinkRouter.startByExtension(this, link, 0, null, bundle)
    }

    private fun updateDividerVisibility(bean: SubscribeBean?) {
        if (bean == null) {
            headerView?.visibility = View.GONE
            followView?.visibility = View.GONE
            return
        }
        // Header and follow button are hidden only when both logo and catename are missing.
        if (this.isHeadLogoMissing(bean) && TextUtils.isEmpty(bean.catename)) {
            headerView?.visibility = View.GONE
            followView?.visibility = View.GONE
        } else {
            headerView?.visibility = View.VISIBLE
            followView?.visibility = View.VISIBLE
        }
    }

    private fun bindHeadImage(bean: SubscribeBean) {

        // A missing logo hides the head layout; otherwise the logo and honor images are set.
        if (!isHeadLogoMissing(bean)) {
            userHeadLayout?.visibility = View.VISIBLE
            userHeadLayout?.setHeadImages(bean.logo, bean.honorImgNight, bean.honorImgNight)
        } else {
            userHeadLayout?.visibility = View.GONE
        }

        userHeadLayout?.setHeadImgBoundDrawable(R.drawable.video_immersion_head_img_bound)
    }

    private fun showTagViews() {
        // Shows the source name, hides the follow button, and shows the original-name and source
        // views only when they have text.
        cateNameText?.visibility = View.VISIBLE
        followView?.visibility = android.view.View.GONE

        if (!TextUtils.isEmpty(originalNameText?.text)) {
            originalNameText?.visibility = android.view.View.VISIBLE
        }
        if (!TextUtils.isEmpty(cateSourceText?.text)) {
            cateSourceText?.visibility = android.view.View.VISIBLE
        }

        refreshFollowWidth()
    }

    private fun refreshFollowWidth() {
        cateNameText?.width = computeFollowWidth()
    }

    private fun computeFollowWidth(): Int {
        // Estimates the source name width as characters times the text size plus padding, capped
        // by the space left in the row; a hidden view keeps WRAP_CONTENT.
        val tagLayout = cateNameText
        var width = ViewGroup.LayoutParams.WRAP_CONTENT
        if (tagLayout != null && tagLayout.visibility == android.view.View.VISIBLE) {
            var catenameWidth = 0
            var sourceWidth = 0
            var originalNameWidth = 0
            var tagWidth = 0

            if (!TextUtils.isEmpty(subscribeBean?.catename)) {
                catenameWidth = subscribeBean!!.catename!!.length * resources.getDimensionPixelSize(R.dimen.video_immersion_source_size)
            }
            sourceWidth = catenameWidth + (tagLayout.paddingLeft + tagLayout.paddingRight)

            if (!TextUtils.isEmpty(subscribeBean?.originalName)) {
                originalNameWidth = subscribeBean!!.originalName!!.length * resources.getDimensionPixelSize(R.dimen.video_immersion_tag_size)
            }
            tagWidth = originalNameWidth + (originalNameText!!.paddingLeft + originalNameText!!.paddingRight + resources.getDimensionPixelSize(R.dimen.video_immersion_tags_margin_right))

            contentView?.width
            // 名称宽度不超过本行剩余的宽度
            val headWidth = resources.getDimensionPixelSize(R.dimen.video_immersion_head_width) + resources.getDimensionPixelSize(R.dimen.video_immersion_head_margin_right)
            val followWidth = resources.getDimensionPixelSize(R.dimen.video_immersion_follow_width)
            val bottomBarWidth = bottomBar!!.width
            val leftPadding = resources.getDimensionPixelSize(R.dimen.video_immersion_left_layout_padding_left)
            val screenWidth = ScreenUtil.getScreenWidth(this)
            // Example: screen 1080, left padding 30, tag width 150, bottom bar 120, follow 180 and
            // head 150 leave 450; a six-character name at 39px plus 20 padding needs 254, so 254
            // is used.
            width = Math.min(screenWidth - leftPadding - tagWidth - bottomBarWidth - followWidth - headWidth, sourceWidth)
        }

        return width
    }

    private fun updateFollowState() {
        // Refreshes the button from the subscription store when following is allowed, otherwise
        // shows the tag views.
        if (canFollow) {
            val subscribed = subscribeBean != null && SubscriptionManager.isSubscribed(subscribeBean!!.cateid, subscribeBean!!.type)
            setFollowButtonState(subscribed)
            refreshFollowWidth()
        } else {
            showTagViews()
        }
    }

    private fun isHeadLogoMissing(bean: SubscribeBean?): Boolean {
        // Null data or an empty logo counts as missing.
        return bean == null || TextUtils.isEmpty(bean.logo)
    }

    private fun setFollowButtonState(followed: Boolean) {
        // Followed shows grey text, not followed shows the active color.
        if (followed) {
            followView?.text = resources.getString(R.string.string_followed)
            followView?.setTextColor(resources.getColor(R.color.color_FF9E9E9E))
        } else {
            followView?.text = resources.getString(R.string.string_follow)
            followView?.setTextColor(resources.getColor(R.color.follow_btn_txt_can_use))
        }
    }

    private fun animateViewVisibility(view: View, visible: Boolean) {
        val animResId: Int
        if (visible) {
            // Visibility is set first, then the in or out animation is started on the view.
            view.visibility = View.VISIBLE
            animResId = R.anim.in_from_top
        } else {
            view.visibility = View.GONE
            animResId = R.anim.out_to_top
        }
        val anim = AnimationUtils.loadAnimation(this, animResId)
        view.startAnimation(anim)
    }
    private fun cancelAnimators() {
        // Each animator is cancelled and dropped, so repeated calls do nothing.
        if (headAnimator != null) {
            headAnimator!!.cancel()
            headAnimator = null
        }
        if (fadeInAnimator != null) {
            fadeInAnimator!!.cancel()
            fadeInAnimator = null
        }
        if (fadeInAnimator2 != null) {
            fadeInAnimator2!!.cancel()
            fadeInAnimator2 = null
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator!!.cancel()
            fadeOutAnimator = null
        }
    }

    private fun jumpToVideoDetail(directToComment: Boolean) {
        // Opens the header video's detail page, optionally at the comments, with the intent's
        // statistic fields and the current video as ref.
        val intentBundle = Bundle()
        intentBundle.putString("extra.com.ifeng.news2.video.path", intentPageStatistic.src)
        intentBundle.putSerializable("extra.com.ifeng.news2.video.static_id", staticId)
        val commEx = Extension()
        val pageBean = commEx.pageStatisticBean
        pageBean.showtype = StatisticUtil.StatisticPageType.video.toString()
        pageBean.reftype = intentPageStatistic.reftype
        pageBean.simid = intentPageStatistic.simid
        pageBean.recomToken = intentPageStatistic.recomToken
        pageBean.payload = intentPageStatistic.payload
        pageBean.setTag(getTagId())
        pageBean.rnum = "0"
        pageBean.src = intentPageStatistic.src
        pageBean.ref = StatisticUtil.identity(currentVideo?.statisticID)

        commEx.type = "phvideo"
        commEx.vid = selectedVideo.id
        commEx.mp4 = selectedVideo.url
        commEx.title = selectedVideo.title
        commEx.thumbnail = selectedVideo.thumbnail
        commEx.setmCommentURL(selectedVideo.commentsUrl)
        commEx.setDirectToComment(directToComment)
        commEx.commentsAll = selectedVideo.commentCount
        val videoUnit = PhVideoUnit()
        videoUnit.filesize = selectedVideo.fileSize
        commEx.phVideo = videoUnit

        LinkRouter.startByExtension(this@VideoImmersionActivity, commEx, 4102, null, intentBundle)
    }

    /**
     * 打开列表中的视频
     *
     * @param videoInfo videoInfo
     * @param rnum      rnum
     */
    protected fun openVideoFromList(videoInfo: VideoInfo, rnum: Int) {
        // Does nothing without full-video data or a link; the link's statistic bean is edited in
        // place.
        if (videoInfo.videoFull != null) {

            val videoFullUnit: VideoFullUnit? = videoInfo.videoFull
            if (videoFullUnit!!.link != null) {
                val bundle = Bundle()
                val extension = videoFullUnit.link!!.pageStatisticBean
                extension.showtype = StatisticUtil.StatisticPageType.video.toString()
                extension.reftype = RefTypeUtil.toRefType(videoInfo.refType)
                extension.simid = videoInfo.simId
                extension.recomToken = videoInfo.getrToken()
                extension.payload = videoInfo.payload
                extension.tag = videoInfo.tag

                // The tag copied from the video is overwritten with t73, and rnum joins that tag
                // text, an underscore and the position.
                extension.tag = StatisticUtil.TagId.t73.toString()
                extension.rnum = rnum.toString()
                bundle.putString("extra.com.ifeng.news2.video.rnum",
                        StatisticUtil.TagId.t73.toString()
                                + "_"
                                + rnum)

                var cateId = videoInfo.wemediaId
                if (!TextUtils.isEmpty(cateId)) {
                    // A non-empty wemedia id is URL-encoded before it is used as source and path.
                    cateId = URLEncoder.encode(cateId)
                }
                extension.src = cateId
                bundle.putString("extra.com.ifeng.news2.video.path", cateId)
                bundle.putSerializable("extra.com.ifeng.news2.video.static_id", videoFullUnit.staticId)
                bundle.putSerializable("extra.com.ifeng.news2.video.weburl",
                        videoFullUnit.link!!.weburl)
                bundle.putString("extra.com.ifeng.news2.video.type",
                        StatisticUtil.StatisticPageType.videolist.toString())
                bundle.putFloat("extra.com.ifeng.news2.video.speed", playbackSpeed)
                LinkRouter.startByExtension(this, videoFullUnit.link, 4102, channel,
                        bundle)
            }
        }
    }

    /**
     * 打开当前播放位置的视频
     */
    protected fun openPlayingVideo() {
        // Without a bound row player, position and bean are null and every link edit is skipped.
        val position: Int? = mediaPlayerHolder.playerLayout?.position
        val bean: ChannelItemBean? = if (position != null) {
            immersionAdapter.getItemAt(position) as ChannelItemBean?
        } else {
            null
        }
        val link: Extension? = bean?.link
        link?.pageStatisticBean?.showtype = ShowTypeUtil.getShowType(bean)
        link?.pageStatisticBean?.reftype = RefTypeUtil.toRefType(bean?.reftype)
        link?.pageStatisticBean?.simid = bean?.simId
        link?.pageStatisticBean?.recomToken = bean?.recomToken
        link?.pageStatisticBean?.payload = bean?.payload
        link?.pageStatisticBean?.tag = getTagId()

        // rnum comes from the link first, then the bean's statisticPosition, then the position
        // itself; a null position gives "null".
        var rnum: String? = bean?.link?.pageStatisticBean?.rnum
        if (TextUtils.isEmpty(rnum) && TextUtils.isEmpty(rnum)) {
            rnum = if (!TextUtils.isEmpty(bean?.statisticPosition)) {
                bean?.statisticPosition
            } else {
                position.toString()
            }
        }
        link?.pageStatisticBean?.rnum = rnum

        val bundle = Bundle()
        val phVideo: PhVideoUnit? = bean?.phvideo
        link?.setPhVideo(phVideo)
        val subscribe: SubscribeBean? = bean?.subscribe
        // The subscription's encoded category id becomes source and path when present.
        if (subscribe != null) {
            var cateId = subscribe.cateid
            if (!TextUtils.isEmpty(cateId)) {
                cateId = URLEncoder.encode(cateId)
            }
            link?.pageStatisticBean?.src = cateId
            bundle.putString("extra.com.ifeng.news2.video.path", cateId)
        }
        bundle.putSerializable("extra.com.ifeng.news2.video.subscribe", subscribe)
        bundle.putSerializable("extra.com.ifeng.news2.video.static_id", bean?.staticId)
        bundle.putSerializable("extra.com.ifeng.news2.video.weburl", link?.weburl)
        bundle.putString("extra.com.ifeng.news2.video.rnum", buildRnum(position))
        bundle.putString("extra.com.ifeng.news2.video.type",
                StatisticUtil.StatisticPageType.videolist.toString())
        link?.setTitle(bean?.title)
        link?.setThumbnail(bean?.thumbnail)
        link?.setmCommentURL(bean?.commentsUrl)
        link?.setDirectToComment(false)
        link?.setCommentsAll(bean?.commentsall)
        link?.setType("videoimmersion")
        LinkRouter.startByExtension(this, link, 4102, null, bundle)
    }

    private fun sendPageStatistic() {
        val video = currentVideo
        // Ad videos send no page statistic.
        if (VideoUtils.isAdVideoType(video?.videoType)) {
            return
        }
        val it = intent
        if (it != null) {
            val action = if (it.action != null) it.action else ""
            var rnum: String? = null
            val statisticPageType = StatisticUtil.StatisticPageType.videolist
            // The header's first auto play uses "push" or the intent ref; later plays use
            // currentPlayTime.
            val ref: String? = if (firstLoad && autoPlay) {
                if (hasActiveItem()) {
                    "push"
                } else {
                    intentPageStatistic.ref
                }
            } else {
                currentPlayTime
            }
            var pushToken: String? = getTagId()
            // For the header, rnum joins the intent tag and rnum with an underscore, and the tag
            // is empty for a push and the intent tag for the from-app action; a row uses buildRnum
            // of its position.
            if (firstLoad) {
                rnum = if (!TextUtils.isEmpty(intentPageStatistic.tag)) {
                    intentPageStatistic.tag + "_" + intentPageStatistic.rnum
                } else {
                    intentPageStatistic.rnum
                }
                when (action) {
                    "action.com.ifeng.news2.push" -> pushToken = ""
                    "action.com.ifeng.news2.from_app" -> {
                        pushToken = if (intentPageStatistic.tag != null) {
                            intentPageStatistic.tag.toString()
                        } else {
                            ""
                        }
                    }
                }
            } else if (mediaPlayerHolder.playerLayout != null) {
                rnum = buildRnum(mediaPlayerHolder.playerLayout.position)
            }

            val playing = currentVideo
            if (playing != null) {
                val pageStatistic = PageStatisticBean()
                pageStatistic.id = StatisticUtil.identity(playing.statisticID)
                pageStatistic.ref = ref
                pageStatistic.atype = actionType
                pageStatistic.ptype = lastPlayedType
                pageStatistic.tag = pushToken
                pageStatistic.type = statisticPageType.toString()
                pageStatistic.recomToken = playing.getrToken()
                pageStatistic.payload = playing.payload
                pageStatistic.simid = playing.simId
                pageStatistic.rnum = rnum
                pageStatistic.src = intentPageStatistic.src
                pageStatistic.showtype = playing.showType
                pageStatistic.reftype = playing.refType
                pageStatistic.ztag = StatisticUtil.StatisticPageType.videolist.toString()

                PageStatistic.newPageStatistic().addPageStatisticBean(pageStatistic).start()
            }
        }

    }

    /**
     * 获取rnum
     *
     * @param position position
     */
    private fun buildRnum(position: Int?): String {
        // Example: position 4 outside a push gives t69's text, "_" and 4; a null position ends in
        // "null".
        return getTagId() + "_" + position
    }

    private fun getTagId(): String {
        // t52 for a push intent, t69 otherwise.
        return (if (hasActiveItem()) StatisticUtil.TagId.t52 else StatisticUtil.TagId.t69).toString()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
        // Play end is reported each time the page stops.
        reportVideoStatistic(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops playback and reports, resets the header player, and drops listeners so the views
        // no longer call back into the page.
        releasePlayer()
        fallbackPlayer?.resetPlayer()
        cancelAnimators()
        cancelAnimators()
        userHeadLayout?.setOnClickListener(null)
        followView?.setOnClickListener(null)
        fallbackPlayer?.setOnControllerListener(null)
        fallbackPlayer?.setOnStateChangedListener(null)
        // delayedTask is an inner runnable that calls checkNextTip on this activity. It is
        // cancelled here, and the next line clears every other pending callback and message, so
        // nothing queued runs against a destroyed activity.
        handler?.removeCallbacks(delayedTask)
        handler?.removeCallbacksAndMessages(null)
        immersionAdapter.release()
        findViewById<LoadableViewWrapper>(R.id.load_state_view)?.setOnRetryListener(null)
        findViewById<LoadableViewWrapper>(R.id.load_state_view)?.removeAllViews()
    }

    override fun onBackPressed() {
        // A buffering row player, or the buffering header while it is active, takes the back
        // press; otherwise the page finishes with a slide transition.
        if (mediaPlayerHolder.playerLayout != null && mediaPlayerHolder.playerLayout.isBuffering()) {
            mediaPlayerHolder.playerLayout.handleBackPress()
            return
        }
        if (firstLoad) {
            val player = fallbackPlayer
            if (player != null && player.isBuffering()) {
                player.handleBackPress()
                return
            }
        }
        finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    override fun onNextVideo() {

    }

    override fun onSeek(seekPos: Long) {

    }

    override fun isLoadEnabled(): Boolean {
        // Loading is always enabled for this page.
        return true
    }

    /**
     * 分享
     */
    private fun shareCurrentVideo() {
        // Shares the playing video; nothing happens when there is none.
        val video = getCurrentVideoInfo()
        if (video != null) {
            val context: Context = this
            val bridge = ShareBridge(context)
            //小视频分享
            val videoShare = ShareDialog(context, bridge, video.shareUrl,
                    shareTitle, resources.getString(R.string.share_text_from_default),
                    shareThumbnails, StatisticUtil.identity(video.statisticID),
                    StatisticUtil.StatisticPageType.video.toString(), BaseShareUtil.ArticleType.video,
                    null, channel, video.getrToken(), video.simId,
                    ShareInfoFactory.getInstance().create(video), video.isMiniProgramStatus,
                    video.miniProgramPath, video.id, WeiboContentType.phvideo)
            videoShare.setPageTag(StatisticUtil.SpecialPageId.right_popup.toString())
            videoShare.show(context)

            ActionStatistic.newActionStatistic()
                    .addType(StatisticUtil.StatisticRecordAction.v_more)
                    .start()
        }
    }

    private val shareTitle: String
        get() {
            // Picks between the video's share title and the intent title.
            val video = getCurrentVideoInfo()
            return ShareTextUtil.pickShareTitle(video?.shareTitle, videoTitle)
        }

    private val shareThumbnails: ArrayList<String>
        get() {
            // Holds the playing video's thumbnail when it has one, otherwise stays empty.
            val thumbnails = ArrayList<String>()
            val video = getCurrentVideoInfo()
            if (video != null) {
                val thumbnail = video.thumbnail
                if (thumbnail != null) {
                    thumbnails.add(thumbnail)
                }
            }
            return thumbnails
        }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only instrumentation hooks wrap the default behavior.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this@VideoImmersionActivity.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }
}

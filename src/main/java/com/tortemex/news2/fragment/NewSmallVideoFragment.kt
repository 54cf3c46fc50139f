/*
 * Shows a feed of short videos that the user pages through vertically. Items come either as a
 * ready list in the arguments or from paged requests, and each response is merged into itemList. A
 * page change or an item tap decides which bound holder plays, and only one holder at a time is
 * kept as playingHolder. Starting a video resets the previous player, plays from a downloaded file
 * when one exists and asks the download manager to preload from the current index. Player
 * callbacks drive a duration reporter and the seek bar style, while like, follow, share and
 * comment actions use the item at currentIndex. Scroll and pull loads are serialized by canLoad,
 * which is cleared before such a request and set again when the request completes or fails.
 */
package com.tortemex.news2.fragment

import android.animation.Animator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tortemex.news2.IfengListLoadableFragment
import com.tortemex.news2.R
import com.tortemex.news2.activity.IfengTabMainActivity
import com.tortemex.news2.advertise.AdDetailActivity
import com.tortemex.news2.bean.Channel
import com.tortemex.news2.bean.CommentParamBean
import com.tortemex.news2.bean.ShortVideoBeanForReadHistory
import com.tortemex.news2.bean.StringUtil
import com.tortemex.news2.bean.statistics.ActionStatistic
import com.tortemex.news2.bean.statistics.PageStatistic
import com.tortemex.news2.bean.statistics.PageStatisticBean
import com.tortemex.news2.bean.VideoInfo
import com.tortemex.news2.channel.entity.ChannelItemBean
import com.tortemex.news2.channel.entity.ChannelListUnit
import com.tortemex.news2.channel.entity.ChannelListUnits
import com.tortemex.news2.channel.holder.SmallVideoDetailViewHolder
import com.tortemex.news2.comment.NormalCommentWriteFragment
import com.tortemex.news2.comment.new_comment.CommentListFragment
import com.tortemex.news2.share.BaseShareUtil
import com.tortemex.news2.share.WeiboContentType
import com.tortemex.news2.short_video.NewSmallVideoDetailAdapter
import com.tortemex.news2.short_video.RecyclerViewPager
import com.tortemex.news2.util.StatisticUtil
import com.tortemex.news2.widget.BaseMediaController
import com.tortemex.news2.widget.VideoSmallController
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.jaltavia.loader.Request
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Date
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.AppConfig
import unnamed.ApiConfig
import unnamed.ViewHolderListener
import unnamed.RefTypeUtil
import unnamed.FragmentVisibilityListener
import unnamed.ReadingHistoryDao
import unnamed.VideoPlayer
import unnamed.VideoUtils
import unnamed.PlayDurationReporter
import unnamed.ShareDialog
import unnamed.ShareInfoFactory
import unnamed.ShareBridge
import unnamed.ShortDownloadManager
import unnamed.ShortVideoHelper
import unnamed.DownloadTask
import unnamed.ScreenUtil
import unnamed.DocVoteUtil
import unnamed.JsonUtil
import unnamed.ShowTypeUtil
import unnamed.UrlBuilder
import unnamed.SubscriptionManager
import unnamed.BaseRequest
import unnamed.LoadStateCallback
import unnamed.LogUtil
import unnamed.AppInitUtil
import unnamed.UserSession

/**
 * Implements the list-load, seek bar, view holder, player, page-change and controller callbacks
 * itself, so the adapter and every holder report back to this one instance. Most callbacks find
 * their target through currentIndex and getCurrentHolder rather than a passed position.
 */
@NBSInstrumented
class NewSmallVideoFragment : IfengListLoadableFragment<ChannelListUnits>(), View.OnClickListener, SeekBar.OnSeekBarChangeListener, ViewHolderListener, VideoPlayer.PlayerListener,
        RecyclerViewPager.OnPageChangedListener, BaseMediaController.VideoControllerListener {
    private val logTag = NewSmallVideoFragment::class.java.simpleName
    /**
     * Looked up from the root view on each access, so it is null before the view exists; callers
     * use safe calls or assert.
     */
    private val short_video_list: RecyclerViewPager? get() = view?.findViewById(R.id.short_video_list)
    /**
     * Non-null asserted on each access, so reading it without a created view throws.
     */
    private val refresh_layout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout get() = view!!.findViewById(R.id.refresh_layout)!!
    private val load_state_view: com.tortemex.news2.widget.LoadableViewWrapper? get() = view?.findViewById(R.id.load_state_view)
    private var pageId = ""
    private var isRefreshEnabled = false
    /**
     * actionUp, actionDefault and actionDown are sent as the action query parameter and read back
     * from the request URL in loadComplete to decide where new items go.
     */
    val actionUp = "up"
    private val actionDefault = "default"
    val actionDown = "down"
    /**
     * Created on first use; it posts seekBarHideTask, and onDestroy drops every pending message.
     */
    private val mHandler by lazy { Handler() }
    private var refreshing = false
    private var loadingMore = false
    /**
     * True once showSeekBarNormal has applied the 24dp normal style, and false after
     * showSeekBarThin has applied the dragging style. Each of the two methods returns early when
     * its style is already in place.
     */
    private var seekBarThin = false
    /**
     * Last progress the user dragged to, or 0; updateSeekBarProgress does not move the bar below
     * it, so a lower playback position does not overwrite the dragged value.
     */
    private var seekProgress = 0
    /**
     * Adapter position of the page on screen; like, follow, share, comment and seek actions all
     * find their item and holder through it.
     */
    private var currentIndex = 0
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // childCount only guards against an empty layout; the load check compares the adapter
            // item count with the last visible position.
            val remaining = short_video_list?.layoutManager!!.childCount
            val total = short_video_list?.layoutManager!!.itemCount
            val lastPosition = (short_video_list?.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            if (remaining > 0) {
                // load more when two or fewer items are left below the last visible one
                if (total - lastPosition <= 2) {
                    // For 10 items with the last visible at position 8, 10 - 8 = 2 triggers a
                    // load; clearing showLoadError keeps a failed load-more from replacing the
                    // feed with the retry view.
                    showLoadError = false
                    // onScrolled fires many times per gesture, and requestLoadOnce drops the
                    // repeats while a request is in flight.
                    requestLoadOnce(actionUp)
                }
            }
        }
    }
    /**
     * Handed to the adapter in bindListData; loadComplete changes it in place and tells the
     * adapter which range was inserted.
     */
    private var itemList = arrayListOf<ChannelItemBean>()
    private var adapter: NewSmallVideoDetailAdapter? = null
    /**
     * Gate for scroll and pull-to-refresh loads: requestLoadOnce clears it, and only loadComplete
     * or loadFail set it again.
     */
    private var canLoad = true
    private var channel: Channel? = null
    private var showLoadError = true
    /**
     * Base feed URL; readArguments and buildRequestUrl fall back to AppConfig.shortVideoUrl when
     * it is not a network URL or is empty.
     */
    private var loadUrl: String? = null
    /**
     * Holder whose player is active; set through setPlayingItem and cleared by stopPlayingItem
     * after its player is reset.
     */
    private var playingHolder: SmallVideoDetailViewHolder? = null
    /**
     * Replaced on every start or resume by startStatistics; sendVideoStatistics reports through
     * whichever tracker is current.
     */
    private var statisticsTracker: PlayDurationReporter? = null
    private var aggregateConfig: ChannelListUnit.AggregateConfig? = null
    /**
     * Counters for the request URL. pullUpNum is sent with up loads and grows after each one
     * completes, pullDownNum grows after each down load, and a default load resets both to 1.
     */
    private var pullUpNum = 1
    private var pullDownNum = 1
    private var curItemId: String? = null
    /**
     * Whether a video was playing when the fragment was paused or hidden; onResume and un-hiding
     * restart the player only when this is set.
     */
    private var pausedWhilePlaying = false
    private var isSubscribed = false
    /**
     * Items passed in the arguments; when non-empty they are shown at once and no initial request
     * is made.
     */
    private var detailData: ArrayList<ChannelItemBean>? = null
    private var fromBottomTab = true
    private var fromWeMedia = false
    /**
     * firstPlay makes the first preload call ask for 1 and later calls ask for 2. firstLoad marks
     * that the list must come from a request, so the default load response positions the list on
     * curItemId.
     */
    private var firstPlay = true
    private var firstLoad = true
    /**
     * Whether the end of a video scrolls to the next page. It is set from the play mode config and
     * turned off while the share dialog or comment list is open.
     */
    private var autoPlayNext = true
    private var commentFragment: NormalCommentWriteFragment? = null
    /**
     * Info of the video last started or resumed; it keeps an id for the end report and the mute
     * statistic after the holder changes.
     */
    private var playingInfo: VideoInfo? = VideoInfo()
    /**
     * Mirrors the hidden state; suspendPlayback shows the start button only while this is true. It
     * starts true until onResume runs.
     */
    private var isHiddenNow = true
    private var pageChanged = false

    /**
     * Posted 2000 ms after a drag or a controller state change to return the seek bar to the
     * normal style.
     */
    private var seekBarHideTask: Runnable = Runnable {
        showSeekBarNormal()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        // The arguments must be read before onViewCreated, since initViews uses channel,
        // fromBottomTab and detailData.
        readArguments(arguments)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    /**
     * A missing bundle leaves every default in place. URLUtil.isNetworkUrl is false for null or
     * non-http(s) values, which makes loadUrl fall back to the configured short video URL.
     */
    private fun readArguments(arguments: Bundle?) {
        if (arguments != null) {
            channel = arguments.get("extra.com.ifeng.news2.channel") as Channel?
            fromBottomTab = arguments.getBoolean("small_video_from_bottom_tab", true)
            fromWeMedia = arguments.getBoolean("small_video_from_wemedia", false)
            detailData = arguments.get("short_video_detail_data") as ArrayList<ChannelItemBean>?
            pullUpNum = arguments.get("short_video_detail_pull_up_num") as Int
            curItemId = arguments.get("short_video_detail_cur_item_id") as String?
            loadUrl = arguments.get("short_video_detail_load_url") as String?
            if (!URLUtil.isNetworkUrl(loadUrl)) {
                loadUrl = AppConfig.shortVideoUrl
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.tortemex.news2.fragment.NewSmallVideoFragment", container)
        // Inflated without attaching; the container attaches it.
        val view = inflater.inflate(R.layout.fragment_new_short_video, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.tortemex.news2.fragment.NewSmallVideoFragment")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // The entry page statistic is sent here on view creation and again by onHiddenChanged when
        // the fragment is shown.
        sendEnterStatistic()
    }

    private fun initViews() {
        // The fragment is the retry listener, so a tap on the retry view reaches onRetry.
        load_state_view?.setOnRetryListener(this)
        refresh_layout.setProgressViewEndTarget(false, 0)
        refresh_layout.setOnRefreshListener {
            // Pull-to-refresh issues a down load only while isRefreshEnabled is set, and it goes
            // through requestLoadOnce, so it shares the gate with load-more.
            if (isRefreshEnabled) {
                requestLoadOnce(actionDown)
            }
        }
        short_video_list?.layoutManager = LinearLayoutManager(context)
        pageManager.setEnableEmptyItemDetection(true)
        // With no item animator, inserted pages appear without animation when
        // notifyItemRangeInserted runs.
        short_video_list?.itemAnimator = null
        short_video_list?.addOnScrollListener(scrollListener)
        short_video_list?.addOnPageChangedListener(this)
        // Every callback from the adapter's holders comes back to this fragment.
        adapter = NewSmallVideoDetailAdapter(context, channel)
        adapter?.setChannelId(channel?.getId())
        adapter?.setFromBottomTab(fromBottomTab)
        adapter?.setViewHolderListener(this)
        adapter?.setIVideoController(this)
        adapter?.setPlayerListener(this)
        adapter?.setOnClickListener(this)
        adapter?.setSeekBarListener(this)
        // Ready data is shown and positioned at once. Otherwise an empty list is bound and a
        // default load fills it, positioning on curItemId when it completes.
        if (!detailData.isNullOrEmpty()) {
            firstLoad = false
            itemList = detailData as ArrayList<ChannelItemBean>
            bindListData()
        } else {
            firstLoad = true
            bindListData()
            loadData(actionDefault)
        }
    }

    private fun bindListData() {
        adapter?.setData(itemList)
        short_video_list?.adapter = adapter
        // Position of curItemId in the list, used as the starting page; after an empty first bind,
        // updatePullCounters works it out again once items exist.
        currentIndex = ShortVideoHelper.findPosition(curItemId, itemList)
        if (!firstLoad) {
            // Ready data skips the loading state, so the normal content is shown directly.
            getLoadStateCallback()?.showNormal()
            short_video_list?.scrollToPosition(currentIndex)
        }
        // A fling toward the user page opens the author page of the current item. Nothing opens
        // when the list is empty, the index is out of range or the item's subscription forbids
        // jumping.
        short_video_list?.setOnFlingUserMainListener(object : RecyclerViewPager.OnFlingUserMainListener {
            override fun onFlingToUserMain() {
                if (itemList.size <= 0 || currentIndex >= itemList.size) {
                    return
                }
                val item = getItem(currentIndex) ?: return
                if (item.subscribe != null && item.subscribe.isForbidJump) {
                    return
                }
                ShortVideoHelper.openUserMain(context, item, channel)
            }
        })
    }

    override fun onLoadStateChanged(paramBoolean: Boolean) {
        super.onLoadStateChanged(paramBoolean)
    }

    /**
     * Retry issues a default load directly, bypassing canLoad, and shows the loading state until
     * the response arrives.
     */
    override fun onRetry(paramView: View) {
        getLoadStateCallback()?.showLoading()
        loadData(actionDefault)
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.tortemex.news2.fragment.NewSmallVideoFragment")
        super.onResume()
        // pausePlayback calls startPlayer, so this resumes the video that was playing when onPause
        // ran.
        if (pausedWhilePlaying) {
            pausePlayback()
            showSeekBarNormal()
        }
        isHiddenNow = false
        // The subscription may have changed while the fragment was away, so the follow icon state
        // is read again.
        updateFollowState()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "com.tortemex.news2.fragment.NewSmallVideoFragment")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtil.log(logTag, "onHiddenChanged==" + hidden)
        isHiddenNow = hidden
        if (hidden) {
            // Captured before suspendPlayback stops the player, so that showing the fragment again
            // knows whether to resume.
            pausedWhilePlaying = isPlaying
            suspendPlayback()
        } else {
            sendEnterStatistic()
            if (pausedWhilePlaying) {
                pausePlayback()
            }
        }
    }

    /**
     * Drops the call while an earlier gated load is in flight.
     */
    private fun requestLoadOnce(action: String) {
        if (!canLoad) return
        canLoad = false
        loadData(action)
    }

    /**
     * Keeps only the new items of the response and clears the result when none remain. The
     * reversed loop keeps overwriting listIndex, so it ends as the lowest index of a unit whose
     * type is "list".
     */
    override fun postExecut(req: BaseRequest<*, *, ChannelListUnits>) {
        val units = req.getResult()
        // An empty response is cleared to null without touching the list.
        if (units == null || units.isEmpty()) {
            req.setResult(null)
            return
        }
        var listIndex = -1
        for (i in units.indices.reversed()) {
            val unit = units[i]
            if (unit != null && "list".equals(unit.getType(), ignoreCase = true)) {
                listIndex = i
            }
        }
        val item: ArrayList<ChannelItemBean> = units[listIndex].getItem()
        // filterExisting edits the response list in place, so loadComplete later sees only the
        // items that remain.
        filterExisting(item)
        // The result is also cleared when every new item was already shown.
        if (item.size == 0) {
            req.setResult(null)
        }
    }

    /**
     * Merges a successful response into itemList: down loads prepend and all other actions append.
     * It then prepares ads, tells the adapter about the inserted range, reopens the gate and moves
     * the page counters.
     */
    override fun loadComplete(req: BaseRequest<*, *, ChannelListUnits>) {
        val units = req.getResult()
        var listIndex = -1
        for (i in units.indices.reversed()) {
            val unit: ChannelListUnit? = units.get(i)
            if (unit != null && "list".equals(unit.getType(), ignoreCase = true)) {
                listIndex = i
            }
        }
        // The action is read back from the request URL rather than stored, so each response is
        // matched with the action that built it.
        val action = Uri.parse(req.getUrl().toString()).getQueryParameter("action")
        val unit = units.get(listIndex)
        val dataList = unit.getItem()
        // The play mode comes from the response config, and autoPlayNext follows it through
        // isPreviewModeOn, which is true only for mode "1".
        aggregateConfig = units.get(listIndex).getChConfig()
        if (aggregateConfig != null) {
            AppConfig.shortVideoPlayMode = aggregateConfig!!.shortVideoPlayMode
            autoPlayNext = isPreviewModeOn
        }
        adapter?.setConfig(aggregateConfig)
        val prevSize = itemList.size
        var startIndex = 0
        if (action == actionDown) {
            itemList.addAll(0, dataList)
        } else {
            // Appends start at the old size: with 10 items shown and 5 new, positions 10 to 14 are
            // reported as inserted.
            startIndex = itemList.size
            itemList.addAll(dataList)
        }
        prepareItems(itemList)
        // This is the net growth after prepareItems has removed error ads from the whole list.
        val count = itemList.size - prevSize
        adapter?.notifyItemRangeInserted(startIndex, count)
        if (actionDown == action) {
            // With 5 items prepended, position 4 is the last new item, directly above the page
            // that was first before.
            short_video_list!!.scrollToPosition(count - 1)
        }
        getLoadStateCallback()?.showNormal()
        canLoad = true
        // A missing action parameter becomes the string "null", which matches no branch, so the
        // counters stay as they are.
        updatePullCounters(action.toString())
    }

    private fun updatePullCounters(action: String) {
        if (actionUp == action) {
            pullUpNum++
        } else if (actionDefault == action) {
            if (firstLoad) {
                // On the first default load the list was empty when bindListData ran, so the start
                // page is found again now that items exist.
                currentIndex = ShortVideoHelper.findPosition(curItemId, itemList)
                short_video_list?.scrollToPosition(currentIndex)
            }
            pullUpNum = 1
            pullDownNum = 1
        } else if (actionDown == action) {
            pullDownNum++
        }
    }

    override fun loadFail(req: BaseRequest<*, *, ChannelListUnits>) {
        // Reopens the gate; the retry view appears only while showLoadError is set, and scroll
        // loads clear it.
        canLoad = true
        if (showLoadError) {
            getLoadStateCallback()?.showRetry()
        }
    }

    /**
     * For each shown item, removes from the new list every non-ad item with the same documentId
     * and every non-ad item with an empty documentId. Ads always stay, and when nothing is shown
     * yet the new list is untouched.
     */
    private fun filterExisting(list: ArrayList<ChannelItemBean>) {
        for (bean in itemList) {
            val iter = list.iterator()
            while (iter.hasNext()) {
                val b = iter.next()
                if (!StatisticUtil.isAdvert(b.type)) {
                    if (!TextUtils.isEmpty(b.documentId)) {
                        if (!TextUtils.equals(bean.documentId, b.documentId)) {
                            continue
                        }
                    }
                    iter.remove()
                }
            }
        }
    }

    /**
     * Runs copyAdsLink on every item, then drops items flagged isErrorAd; both steps cover the
     * whole list, not only the new items.
     */
    private fun prepareItems(list: ArrayList<ChannelItemBean>) {
        for (bean in list) {
            bean.copyAdsLink()
        }
        removeErrorAds(list)
    }

    private fun removeErrorAds(list: ArrayList<ChannelItemBean>) {
        val iter: MutableIterator<ChannelItemBean> = list.iterator()
        while (iter.hasNext()) {
            val bean: ChannelItemBean = iter.next()
            if (bean.isErrorAd) {
                iter.remove()
            }
        }
    }

    private fun loadData(action: String) {
        // Each request is high priority and cacheable, and the fragment receives the postExecut,
        // loadComplete and loadFail callbacks.
        val rq = BaseRequest<Any?, Any?, ChannelListUnits>(buildRequestUrl(action), this, ChannelListUnits::class.java, ApiConfig.getListParser(), false, 257, false)
                .setPriority(Request.Priority.HIGH)
                .setCacheable(true)
        requestManager.addRequest(rq)
    }

    /**
     * Appends the action with '&' when the base already has a query, otherwise with '?'. An up
     * load with pullUpNum 3 on a base without a query adds "?action=up&pullNum=3", or "&page=3" in
     * place of the pullNum part when fromWeMedia is set. A default load sends pullNum=0, and a
     * down load sends no counter.
     */
    private fun buildRequestUrl(action: String): String {
        if (loadUrl.isNullOrEmpty()) {
            loadUrl = AppConfig.shortVideoUrl
        }
        val url = StringBuilder(loadUrl.toString())
        if (loadUrl!!.contains("?")) {
            url.append("&")
        } else {
            url.append("?")
        }
        url.append("action=").append(action)
        if (actionUp == action) {
            if (fromWeMedia) {
                url.append("&page=").append(pullUpNum)
            } else {
                url.append("&pullNum=").append(pullUpNum)
            }
        } else if (actionDefault == action) {
            url.append("&pullNum=").append(0)
        }
        return UrlBuilder.addParams(url.toString())
    }

    override fun onLoadPage(state: Int, previousState: Int): Boolean {
        return super.onLoadPage(state, previousState)
    }

    /**
     * Ignores a repeated or negative position. Otherwise it stops the old video and sends its
     * final report before currentIndex moves. It then logs the page view with the old position as
     * ref, plays the new holder and refreshes its follow icon.
     */
    override fun onPageChanged(oldPosition: Int, newPosition: Int) {
        LogUtil.log(logTag, "OnPageChanged : $oldPosition,$newPosition")
        if (oldPosition == newPosition) {
            return
        }
        if (newPosition < 0) {
            return
        }
        stopPlayingItem()
        sendVideoStatistics(true)
        currentIndex = newPosition
        sendPageStatistic(oldPosition)
        // The holder is null when the new page is not bound yet, and playHolderVideo then returns
        // without playing.
        playHolderVideo(findHolder(newPosition))
        updateFollowState()
        pageChanged = false
    }

    private fun playHolderVideo(holder: SmallVideoDetailViewHolder?) {
        if (holder == null) {
            return
        }
        stopPlayingItem()
        // Holders without origin video info are not played, but the preload below still runs.
        if (holder.videoTarget != null && holder.videoTarget.getOriginVideoInfo() != null) {
            // Hiding the cover also makes this holder the playing one through
            // setPlayingItem.
            hideOverlay(holder)
            val originInfo = holder.videoTarget.getOriginVideoInfo()
            val urls = LinkedList<VideoInfo>()
            // Download tasks are keyed by the cache key of the original URL. A known task whose
            // file exists sends playback to the local path, and an unknown key starts a download.
            val key = ShortDownloadManager.getInstance().getCacheKey(originInfo.getUrl())
            if (ShortDownloadManager.getInstance().getTaskMap().containsKey(key)) {
                val task = ShortDownloadManager.getInstance().getTaskMap()[key] as DownloadTask?
                if (task != null && task.file != null) {
                    val cacheFile = task.file!!.absolutePath
                    // play from the downloaded copy when it is already on disk
                    if (File(cacheFile).exists()) {
                        originInfo.setUrl(task.file!!.absolutePath)
                    }
                }
            } else {
                ShortDownloadManager.getInstance().startDownload(key)
            }
            urls.add(originInfo)
            holder.videoTarget.playVideoList(urls)
            recordReadHistory(originInfo)
        }
        // Preloads 1 item for the first video played and 2 afterwards; adapter is set in initViews
        // before any page can play.
        ShortDownloadManager.getInstance().preload(currentIndex, adapter!!.getData(), if (firstPlay) 1 else 2)
        firstPlay = false
    }

    /**
     * Copies the playback details into a history bean and serializes it to JSON; only videos of
     * type "new_video_small" are written to history.
     */
    private fun recordReadHistory(record: VideoInfo) {
        val newsRecord = ShortVideoBeanForReadHistory()
        newsRecord.setPlayVideoUrl(record.getUrl())
        newsRecord.setThumbnail(record.getThumbnail())
        newsRecord.setCommentsUrl(record.getCommentsUrl())
        newsRecord.setPraise(record.getPraise())
        newsRecord.setCommentCount(record.getCommentCount())
        newsRecord.setShareCount(record.getShareCount())
        newsRecord.setLink(record.getWemediaLink())
        newsRecord.setWemediaId(record.getWemediaId())
        newsRecord.setWemediaName(record.getWemediaName())
        newsRecord.setWemediaType(record.getWemediaType())
        newsRecord.setWemediaHeadPic(record.getWemediaHeadPic())
        newsRecord.setWemediaRedirectTab(record.getWemediaRedirectTab())
        newsRecord.setStaticId(record.getStatisticID())
        LogUtil.log(logTag, "page statistic id:inert1" + record.getStatisticID())
        val json = JsonUtil.toJson(newsRecord)
        LogUtil.log(logTag, "json: $json")
        if ("new_video_small" == record.getVideoType()) {
            addToReadHistory(record.getId(), record.getTitle(), json)
        }
    }

    /**
     * Skipped when the list is empty. The write runs on the IO dispatcher with the device id, and
     * with the user id only when someone is logged in.
     */
    private fun addToReadHistory(id: String, title: String, param: String) {
        if (itemList.isEmpty()) {
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            val userId = if (UserSession.getInstance().isLogin()) {
                UserSession.getInstance().getValue("uid")
            } else null
            val uuid = AppInitUtil.getDeviceId(context)
            ReadingHistoryDao.getInstance().addHistory(id, param, title, "videoshortplay", Date(), uuid, userId, "", "", "", "", "")
        }
    }

    private fun getCurrentHolder(): SmallVideoDetailViewHolder? {
        return findHolder(currentIndex)
    }

    /**
     * Returns a holder only for a position that is currently bound to a detail view holder, so
     * off-screen positions give null. It also returns null whenever currentIndex is negative.
     */
    private fun findHolder(index: Int): SmallVideoDetailViewHolder? {
        if (currentIndex < 0) return null
        val holder = short_video_list?.findViewHolderForAdapterPosition(index)
        return holder as? SmallVideoDetailViewHolder
    }

    private fun getItem(index: Int): ChannelItemBean? {
        return if (index in 0 until itemList.size) {
            itemList[index]
        } else {
            null
        }
    }

    /**
     * False when no holder is playing.
     */
    val isPlaying: Boolean
        get() = if (playingHolder != null) {
            playingHolder!!.videoTarget.isPlaying()
        } else false

    /**
     * Hides the small controller's start button and calls startPlayer on the playing holder, so
     * this resumes playback. onResume, un-hiding and closing the comment list rely on that.
     */
    fun pausePlayback() {
        if (playingHolder?.videoTarget?.getMediaController() is VideoSmallController) {
            (playingHolder?.videoTarget?.getMediaController() as VideoSmallController).setStartBtnVisible(false)
        }
        playingHolder?.videoTarget?.startPlayer()
    }

    /**
     * Pauses the player and the download manager. The start button is shown only while the
     * fragment is hidden, so an overlay such as the comment list leaves it hidden.
     */
    fun suspendPlayback() {
        playingHolder?.videoTarget?.pausePlayer()
        if (isHiddenNow) {
            if (playingHolder?.videoTarget?.getMediaController() is VideoSmallController) {
                (playingHolder?.videoTarget?.getMediaController() as VideoSmallController).setStartBtnVisible(true)
            }
        }
        ShortDownloadManager.getInstance().pause()
    }

    /**
     * Resets the playing holder's player, shows its thumbnail again and clears the holder, then
     * restores the normal seek bar and clears the drag progress. The player steps are skipped when
     * nothing is playing.
     */
    fun stopPlayingItem() {
        LogUtil.log(logTag, "stopPlayingItem")
        if (playingHolder != null) {
            playingHolder!!.videoTarget.resetPlayer()
            showOverlay(playingHolder)
            playingHolder = null
        }
        showSeekBarNormal()
        seekProgress = 0
    }

    fun hideOverlay(holder: SmallVideoDetailViewHolder?) {
        holder?.thumb?.visibility = View.GONE
        // setPlayingItem resets any earlier player before this holder becomes the playing one.
        setPlayingItem(holder)
    }

    fun showOverlay(holder: SmallVideoDetailViewHolder?) {
        holder?.thumb?.visibility = View.VISIBLE
    }

    private val currentPlayingInfo: VideoInfo?
        get() {
            var info: VideoInfo? = null
            if (playingHolder != null) {
                info = playingHolder!!.videoTarget.playingVideoInfo
            }
            return info
        }

    /**
     * Each start creates a new tracker and drops the previous one without a report, which is why
     * onPlayResume calls sendVideoStatistics first.
     */
    private fun startStatistics(info: VideoInfo) {
        statisticsTracker = PlayDurationReporter(info)
        statisticsTracker?.resume()
    }

    private fun pauseStatistics() {
        if (statisticsTracker != null) {
            statisticsTracker!!.pause()
        }
    }

    /**
     * Pauses the tracker the same way pauseStatistics does; the end report itself goes through
     * sendVideoStatistics.
     */
    private fun stopStatistics() {
        if (statisticsTracker != null) {
            statisticsTracker!!.pause()
        }
    }

    /**
     * is_last marks a final report, sent on a page change, the end of a video or onStop, as
     * opposed to the interim report sent on resume. The video id comes from playingInfo, or is
     * empty when there is none.
     */
    private fun sendVideoStatistics(is_last: Boolean) {
        if (statisticsTracker != null) {
            val videoId = if (playingInfo != null) StatisticUtil.getVideoId(playingInfo!!.getStatisticID()) else ""
            statisticsTracker!!.reportPlayEnd(is_last, pageId, videoId, "", "", StatisticUtil.StatisticPageType.sv.toString())
        }
    }

    /**
     * Reads the item at currentIndex, so callers must move currentIndex before calling.
     */
    private fun sendPageStatistic(from: Int) {
        val item = getItem(currentIndex)
        if (item != null) {
            sendColdPageStatistic(item, from)
        }
    }

    /**
     * Builds the page view record for the current item. ref is the static id of the item at the
     * previous position, or empty when that position is out of range, and rnum is currentIndex.
     */
    private fun sendColdPageStatistic(fromItem: ChannelItemBean, from: Int) {
        val beanForPageStatistic = PageStatisticBean()
        val info: ChannelItemBean? = getItem(from)
        val ref = if (info != null) {
            val info2: ChannelItemBean? = getItem(from)
            info2?.staticId.toString()
        } else {
            ""
        }
        beanForPageStatistic.setId(fromItem.staticId)
        beanForPageStatistic.setRecomToken(fromItem.recomToken)
        beanForPageStatistic.setSimid(fromItem.simId)
        beanForPageStatistic.setShowtype(ShowTypeUtil.getShowType(fromItem))
        beanForPageStatistic.setPayload(fromItem.payload)
        beanForPageStatistic.setRnum(currentIndex.toString())
        beanForPageStatistic.setRef(ref)
        beanForPageStatistic.setType(StatisticUtil.StatisticPageType.coldsv.toString())
        beanForPageStatistic.setReftype(RefTypeUtil.formatRefType(fromItem.reftype))

        if (fromItem.subscribe != null) {
            beanForPageStatistic.setSrc(fromItem.subscribe.cateid)
        } else {
            beanForPageStatistic.setSrc("")
        }
        PageStatistic.newPageStatistic().addPageStatisticBean(beanForPageStatistic).start()
    }

    /**
     * A repeated call with the same holder returns early, so a running player is not reset.
     * Otherwise the old player is stopped first, and the cast requires a detail view holder.
     */
    override fun setPlayingItem(holder: RecyclerView.ViewHolder?) {
        LogUtil.log("shortvideoplayer", "setPlayingItem")
        if (playingHolder === holder) {
            return
        }
        stopPlayingItem()
        playingHolder = holder as SmallVideoDetailViewHolder
    }

    override fun onItemClick(holder: RecyclerView.ViewHolder?) {
        // A tap plays that holder even when it is not at currentIndex.
        playHolderVideo(holder as SmallVideoDetailViewHolder)
    }

    override fun onFullScreenChanged(isFullScreen: Boolean) {
        showSeekBarNormal()
    }

    override fun onRetry2() {
        if (playingHolder != null && playingHolder!!.videoTarget != null) {
            playingHolder!!.videoTarget.stopPlayer()
        }
    }

    override fun onDoubleClick() {
        LogUtil.log(logTag, "onDoubleClick")
        doubleClickLike()
    }

    override fun onFollowRequested(type: String?) {
        // Performing a click on the follow icon runs the same handler as a user tap on it.
        onFollowClick(playingHolder)
    }

    private fun onFollowClick(holder: SmallVideoDetailViewHolder?) {
        if (holder?.followIcon == null) {
            return
        }
        holder.followIcon.performClick()
    }

    /**
     * When bl is true the statistic records yn "no", and when it is false it records "yes".
     */
    override fun onMuteChanged(bl: Boolean) {
        val info = playingInfo
        if (info != null) {
            ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.sound).
            addId(StatisticUtil.getVideoId(info.getStatisticID())).
            addYn(if (bl) "no" else "yes").start()
        }
    }

    override fun onSpeedChanged(speed: Float) {
        StatisticUtil.sendSpeedStat(speed)
    }

    override fun onStart2() {
        // Captures the playing info and starts a fresh duration tracker for it.
        playingInfo = currentPlayingInfo
        if (playingInfo != null) {
            startStatistics(playingInfo!!)
        }
    }

    override fun onPause3() {
        // Besides pausing the tracker, this moves the bar to the player's current position.
        pauseStatistics()
        updateSeekBarProgress()
    }

    override fun onPlayStop() {
        // Pauses the tracker and the downloads, then switches the bar to the dragging style.
        stopStatistics()
        ShortDownloadManager.getInstance().pause()
        showSeekBarThin()
    }

    /**
     * The non-final report is sent from the old tracker before a new one replaces it.
     */
    override fun onPlayResume() {
        sendVideoStatistics(false)
        playingInfo = currentPlayingInfo
        if (playingInfo != null) {
            startStatistics(playingInfo!!)
        }
    }

    /**
     * Resets the play state, sends the final report, and then scrolls to the next page unless the
     * comment fragment is visible. At position 3 of 5 items it scrolls to 4, and on the last item
     * it stays.
     */
    override fun onEnd() {
        LogUtil.log(logTag, "onCompletion")
        resetPlayState()
        sendVideoStatistics(true)
        if (autoPlayNext) {
            if (commentFragment != null && commentFragment!!.isVisible) {
                return
            }
            LogUtil.log(logTag, "isCanPlayNext" + short_video_list!!.getCurrentPosition() + "===" + short_video_list!!.getItemCount())
            if (short_video_list != null && short_video_list!!.getCurrentPosition() >= 0
                    && short_video_list!!.getCurrentPosition() + 1 < short_video_list!!.getItemCount()) {
                short_video_list!!.smoothScrollToPosition(short_video_list!!.getCurrentPosition() + 1)
            }
        }
    }

    /**
     * A double tap only likes: when the stored vote for the ad id or vid is "1", nothing happens.
     * A praise count that fails to parse leaves num at 0, so the like shows 1.
     */
    private fun doubleClickLike() {
        val holder = getCurrentHolder() ?: return
        val item = getItem(currentIndex) ?: return
        var id = ""
        var num = 0
        try {
            if (item.isAd) {
                id = DocVoteUtil.isLike(item.adId)
                num = Integer.parseInt(item.link.praisecount)
            } else {
                id = DocVoteUtil.isLike(item.link.vid)
                num = Integer.parseInt(item.phvideo.praise)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (TextUtils.equals("1", id)) {
            // already liked, a double tap does not unlike
            return
        }
        doLike(holder, item, num, StatisticUtil.TagId.t38.toString())
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        when (v?.id) {
            R.id.like_layout, R.id.like_text -> {
                doLike2()
            }
            // onLikeClick toggles the subscription to the current item's author.
            com.tortemex.news2gp2.R.id.img_follow -> {
                onLikeClick()
            }
            R.id.txt_share, R.id.img_share -> {
                // Like, share and comment act on the item at currentIndex; when there is none, the
                // click exits.
                val mChannelItemBean: ChannelItemBean = getItem(currentIndex)
                    ?: return NBSActionInstrumentation.onClickEventExit()
                val imageList: ArrayList<String> = ArrayList<String>()
                imageList.add(mChannelItemBean.getThumbnail())
                val ctx: Context? = context
                val shareDialog = ShareDialog(ctx, ShareBridge(context), mChannelItemBean.getLink()?.getWeburl(), mChannelItemBean.getTitle(), null, imageList, mChannelItemBean.getStaticId(),
                        StatisticUtil.StatisticPageType.coldsv, BaseShareUtil.ArticleType.video, null, channel, mChannelItemBean.getRecomToken(), mChannelItemBean.getSimId(), ShareInfoFactory.getInstance().create(mChannelItemBean), null, false, null, mChannelItemBean.getLink().getVid(), WeiboContentType.sv)
                shareDialog.setReportListener(object : ShareDialog.ShareReportListener {
                    override fun onReportClick() {
                        showCommentAd(mChannelItemBean)
                    }
                })
                shareDialog.show(context)
                val dialog: Dialog? = shareDialog.getDialog()
                if (dialog != null) {
                    // Closing the dialog restores autoPlayNext from the play mode, and it stays
                    // off while the dialog is open.
                    dialog.setOnDismissListener(DialogInterface.OnDismissListener { _ -> autoPlayNext = isPreviewModeOn })
                }
                autoPlayNext = false
            }
            com.tortemex.news2gp2.R.id.comment_num -> {
                val mChannelItemBean: ChannelItemBean = getItem(currentIndex)
                        ?: return NBSActionInstrumentation.onClickEventExit()
                mChannelItemBean.setPageid(pageId)
                val screenWidth = ScreenUtil.getScreenWidth(context)
                var percent = 0.5f
                if (activity != null && context != null && ScreenUtil.getScreenHeight(context) != 0) {
                    // leave the 16:9 video area below the status bar visible above the comment sheet
                    percent = 1 - (ScreenUtil.getStatusBarHeight(activity!!) + screenWidth / ROTATION_16_9 - 25) * 1.0f / ScreenUtil.getScreenHeight(context)
                }
                val fragment = CommentListFragment.newInstance(channel, buildCommentParam(mChannelItemBean), percent, "")

                fragment.setDismissCallback(object : CommentListFragment.DismissCallback {
                    override fun onDismiss() {
                        autoPlayNext = isPreviewModeOn
                    }
                })
                // The video pauses while the comment list is shown; hiding the list calls
                // pausePlayback, which resumes it.
                fragment.setVisibilityListener(object : FragmentVisibilityListener {
                    override fun onFragmentHidden() {
                        pausePlayback()
                    }

                    override fun onFragmentShown() {
                        suspendPlayback()
                    }
                })
                val manager = fragmentManager
                if (manager != null) {
                    fragment.show(manager, "comment")
                }
                autoPlayNext = false
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * A null item gives null. The vid serves as both article id and article URL, pageId as both
     * channel id and verify value, and the subscription cateid as src when there is one.
     */
    private fun buildCommentParam(item: ChannelItemBean?): CommentParamBean? {
        if (item == null) return null
        var cateid: String? = null
        if (item.getSubscribe() != null) {
            cateid = item.getSubscribe().getCateid()
        }
        return CommentParamBean.newCommentParamBean()
                .articleId(item.getLink().vid)
                .articleType(StatisticUtil.ArticleType.PHVIDEO.abbreviation)
                .articleUrl(item.getLink().vid)
                .title(item.getTitle())
                .commentURL(item.commentsUrl)
                .channelId(pageId)
                .commentVerify(pageId)
                .staID(item.staticId)
                .recomToken(item.recomToken)
                .simID(item.simId)
                .src(cateid)
                .addPageType(StatisticUtil.StatisticPageType.sv.toString())
                .addRefShowType(ShowTypeUtil.getShowType(item))
                .addRefType(RefTypeUtil.formatRefType(item.reftype))
                .addDocThumbnail(item.getThumbnail()).build()
    }

    /**
     * Toggles the like. When the stored vote is "1" it plays the unlike animation and lowers the
     * count, never below 0, so 5 becomes 4 and 0 stays 0. It then writes the count back, removes
     * the stored like and sends a cancel statistic. Otherwise it likes with an empty tag.
     */
    private fun doLike2() {
        val holder = getCurrentHolder() ?: return
        val item = getItem(currentIndex) ?: return
        var id: String = ""
        var num: Int = 0
        try {
            if (item.isAd) {
                id = DocVoteUtil.isLike(item.adId)
                num = Integer.parseInt(item.link.praisecount)
            } else {
                id = DocVoteUtil.isLike(item.link.vid)
                num = Integer.parseInt(item.phvideo.praise)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (TextUtils.equals("1", id)) {
            updateLikeAnimation(false)
            if (num > 0) {
                num--
            }
            ShortVideoHelper.updateSupportNum(holder.likeText, num.toString(), "type_support", false)
            if (item.isAd) {
                item.link.setPraisecount(num.toString())
                DocVoteUtil.removeLike(item.adId)
            } else {
                item.phvideo.setPraise(num.toString())
                // The stored like is keyed by the vid, or by the link URL when the vid is empty,
                // matching the key that doLike saves.
                DocVoteUtil.removeLike(if (TextUtils.isEmpty(item.link.vid)) item.link.url else item.link.vid)
            }
            val ref = getStatisticRef(item)
            DocVoteUtil.sendCancelStatistic(StatisticUtil.StatisticRecordAction.canclevote,
                    item.recomToken,
                    item.simId,
                    ref,
                    "",
                    StatisticUtil.StatisticPageType.coldsv.toString())
        } else {
            doLike(holder, item, num, "")
        }
    }

    /**
     * Shows num + 1 and writes it into the item before the vote is sent. Ads vote through their
     * praise URL and save the like under the ad id; other items save it under the vid, or the link
     * URL when the vid is empty. lopeType is t38 for double-tap likes and empty for button likes.
     */
    private fun doLike(holder: SmallVideoDetailViewHolder, item: ChannelItemBean, num: Int, lopeType: String) {
        updateLikeAnimation(true)
        ShortVideoHelper.updateSupportNum(holder.likeText, (num + 1).toString(), "type_support", true)
        val ref = getStatisticRef(item)
        if (item.isAd) {
            item.link.setPraisecount((num + 1).toString())
            DocVoteUtil.vote(item.getLink().getPraiseurl(), "ding",
                    item.recomToken,
                    item.simId,
                    ref,
                    lopeType,
                    StatisticUtil.StatisticPageType.coldsv.toString())
            DocVoteUtil.saveLike(item.adId)
        } else {
            item.phvideo.setPraise((num + 1).toString())
            val vid = if (TextUtils.isEmpty(item.link.vid)) {
                item.link.url
            } else {
                item.link.vid
            }
            DocVoteUtil.voteWithType(vid, "ding",
                    item.recomToken,
                    item.simId,
                    ref,
                    lopeType,
                    StatisticUtil.StatisticPageType.coldsv.toString(),
                    item.link.type)
            DocVoteUtil.saveLike(vid)
        }
    }

    /**
     * Uses the static id, or the vid when it is empty, passed through StatisticUtil.getVideoId.
     */
    private fun getStatisticRef(item: ChannelItemBean): String {
        var id = item.staticId
        if (TextUtils.isEmpty(id)) {
            id = item.link.vid
        }
        return StatisticUtil.getVideoId(id)
    }

    /**
     * Plays the like or unlike animation on the current holder and hides it when it ends. The
     * listener removes itself on end or cancel, so repeated taps on a reused holder do not pile up
     * listeners.
     */
    private fun updateLikeAnimation(isLike: Boolean) {
        val holder = getCurrentHolder() ?: return
        if (isLike) {
            holder.likeAnimation.setAnimation("lottie/smallvideolike.json")
        } else {
            holder.likeAnimation.setAnimation("lottie/smallvideounlike.json")
        }
        holder.likeAnimation.visibility = View.VISIBLE
        holder.likeAnimation.playAnimation()
        holder.likeAnimation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {
                holder.likeAnimation.visibility = View.GONE
                holder.likeAnimation.removeAnimatorListener(this)
            }

            override fun onAnimationCancel(animator: Animator) {
                holder.likeAnimation.removeAnimatorListener(this)
            }

            override fun onAnimationRepeat(animator: Animator) {

            }

        })
    }

    /**
     * A missing subscription gives an empty cateid, type and catename. The callback updates the
     * icon, sends a statistic and broadcasts UPDATE_FOLLOWNUM.
     */
    private fun onLikeClick() {
        val holder = getCurrentHolder() ?: return
        val item = getItem(currentIndex) ?: return

        val cateid = if (item.subscribe != null) {
            item.subscribe.cateid
        } else {
            ""
        }
        val type = if (item.subscribe != null) {
            item.subscribe.type
        } else {
            ""
        }
        val catename = if (item.subscribe != null) {
            item.subscribe.catename
        } else {
            ""
        }

        val callback: SubscriptionManager.SubscribeListener = object : SubscriptionManager.SubscribeListener {
            override fun onSuccess() {
                val recordId: String?
                val action: StatisticUtil.StatisticRecordAction?
                recordId = if ("user" == type) "ph_$cateid" else cateid
                // The state is read again after the request instead of assuming the toggle worked,
                // and the statistic action is chosen from it.
                isSubscribed = SubscriptionManager.isSubscribed(cateid, type)
                if (isSubscribed) {
                    updateFollowIcon(true, holder)
                    action = if ("user" == type) StatisticUtil.StatisticRecordAction.chsub
                    else StatisticUtil.StatisticRecordAction.btnsub
                } else {
                    updateFollowIcon(false, holder)
                    action = if ("user" == type) StatisticUtil.StatisticRecordAction.chunsub
                    else StatisticUtil.StatisticRecordAction.btnunsub
                }
                ActionStatistic.newActionStatistic().addId(recordId).addType(action).addPty(StatisticUtil.StatisticPageType.coldsv.toString()).addSrc(StringUtil.encodeGetParamsByUTF_8(catename)).start()
                val intent = Intent("android.intent.action.UPDATE_FOLLOWNUM")
                LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
            }

            override fun onFailure() {
            }
        }
        // Unsubscribing disables the icon before the request is sent, and subscribing disables it
        // after. In both cases it becomes clickable again 400 ms later.
        isSubscribed = SubscriptionManager.isSubscribed(cateid, type)
        if (isSubscribed) {
            setFollowBusy(true)
            SubscriptionManager.cancelSubscription(cateid, type, callback)
        } else {
            SubscriptionManager.addSubscription(context, cateid, false, type, callback, false)
            setFollowBusy(false)
        }
    }

    private fun updateFollowState() {
        val item = getItem(currentIndex) ?: return
        val cateid = if (item.subscribe != null) item.subscribe.cateid else ""
        val type = if (item.subscribe != null) item.subscribe.type else ""
        val followed = SubscriptionManager.isSubscribed(cateid, type)
        val holder = getCurrentHolder()
        if (holder != null) {
            updateFollowIcon(followed, holder)
        }
    }

    /**
     * Makes the current follow icon unclickable for 400 ms, so taps within that window are
     * ignored.
     */
    private fun setFollowBusy(paramBoolean: Boolean) {
        val holder = getCurrentHolder() ?: return
        holder.followIcon.isClickable = false
        holder.followIcon.postDelayed({ setFollowBusyDone(holder) }, 400)
    }

    private fun setFollowBusyDone(holder: SmallVideoDetailViewHolder) {
        holder.followIcon.isClickable = true
    }

    private fun updateFollowIcon(paramBoolean: Boolean, holder: SmallVideoDetailViewHolder?) {
        if (holder != null) {
            if (paramBoolean) {
                holder.followIcon.setImageResource(R.drawable.icon_followed_short_normal);
            } else {
                holder.followIcon.setImageResource(R.drawable.icon_follow_short_normal);
            }
        }
    }

    override fun getLoadStateCallback(): LoadStateCallback? {
        return load_state_view
    }

    override fun onPause() {
        // Records whether a video was playing before pausing it, for onResume to use.
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, isVisible)
        super.onPause()
        pausedWhilePlaying = isPlaying
        suspendPlayback()
    }

    override fun onStop() {
        super.onStop()
        // The final duration report is sent when the fragment stops.
        sendVideoStatistics(true)
    }

    /**
     * Sent only when hosted by the tab main activity, with its current channel id as ref.
     */
    private fun sendEnterStatistic() {
        val act = activity as Activity?
        if (act != null && isAdded && act is IfengTabMainActivity) {
            val str = (act as IfengTabMainActivity).currentChannelId
            val beanForPageStatistic = PageStatisticBean()
            beanForPageStatistic.setId(StatisticUtil.StatisticRecordAction.btnsv.toString())
            beanForPageStatistic.setType(StatisticUtil.StatisticPageType.btnsv.toString())
            beanForPageStatistic.setRef(str)
            PageStatistic.newPageStatistic().addPageStatisticBean(beanForPageStatistic).start()
        }
    }

    /**
     * AppConfig.reportUrl is used as a format string and filled with the cateid, the URL-encoded
     * title and the user id. The title stays empty if encoding fails.
     */
    private fun showCommentAd(item: ChannelItemBean) {
        val intent = Intent(context, AdDetailActivity::class.java)
        var url: String = AppConfig.reportUrl
        var title: String = ""
        try {
            title = URLEncoder.encode(item.title, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        val userid = UserSession.getInstance().getValue("uid")
        url = String.format(url, if (item.subscribe != null) item.subscribe.cateid else "", title, userid)
        intent.putExtra("URL", url)
        intent.putExtra("extra.com.ifeng.extra_url_isad", false)
        context?.startActivity(intent)
    }

    override fun onDestroy() {
        // Reading mHandler here creates it if it was never used, then drops every pending seek bar
        // task.
        mHandler?.removeCallbacksAndMessages(null)
        load_state_view?.setOnRetryListener(null)
        short_video_list?.removeOnScrollListener(scrollListener)
        short_video_list?.removeOnPageChangedListener(this)
        // The download manager is released after the listeners are detached.
        ShortDownloadManager.getInstance().release()
        super.onDestroy()
    }

    /**
     * Skipped while loading more. Progress is a percentage, so 30000 of 120000 gives 25, and it is
     * applied only when it is not below seekProgress.
     */
    fun updateSeekBarProgress() {
        if (loadingMore) return
        val holder: SmallVideoDetailViewHolder = getCurrentHolder() ?: return
        val item: ChannelItemBean = getItem(currentIndex) ?: return
        if (holder.seekBar == null || holder.videoTarget == null) return
        val position: Long = holder.videoTarget.getCurrentPosition()
        val duration: Long = holder.videoTarget.getDuration()
        if (position > 0 && duration > 0) {
            val progress = (position * 100 / duration).toInt()
            if (progress >= seekProgress) {
                holder.seekBar.progress = progress
            }
        }
    }

    private val isPreviewModeOn: Boolean
        get() = "1" == AppConfig.shortVideoPlayMode

    /**
     * A drag stores its progress in seekProgress, and programmatic changes reset it to 0; the time
     * labels follow in both cases.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        seekProgress = if (fromUser) {
            progress
        } else {
            0
        }
        updateTimeLabels(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    /**
     * Seeks to the dragged percentage, and the bar returns to the normal style 2000 ms later.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        showSeekBarDelayed()
        seekTo(seekBar.progress)
    }

    override fun onControllerStateChanged(refreshing: Boolean, loadingMore: Boolean) {
        this.refreshing = refreshing;
        this.loadingMore = loadingMore;
        // The refresh widget is enabled only while no refresh runs and isRefreshEnabled is set.
        var enableRefreshWidget = !this.refreshing && isRefreshEnabled;
        refresh_layout.isEnabled = enableRefreshWidget
        // The bar uses the dragging style during a refresh and reverts to normal after the delay
        // otherwise.
        if (this.refreshing) {
            showSeekBarThin()
        } else {
            showSeekBarDelayed()
        }
    }

    /**
     * With a duration of 60000 and progress 25, the elapsed label shows 15000.
     */
    private fun updateTimeLabels(progress: Int) {
        val holder = getCurrentHolder() ?: return
        val controller = holder.videoTarget ?: return
        if (controller.mediaController == null) return
        holder.videoLength?.text = VideoUtils.formatDuration(controller.duration)
        holder.videoTime?.text = VideoUtils.formatDuration(controller.duration * progress / 100)
    }

    private fun seekTo(progress: Int) {
        val holder = getCurrentHolder() ?: return
        val controller = holder.videoTarget ?: return
        if (controller.mediaController == null) return
        // Uses the same percentage-to-position conversion as the time labels: progress 50 of 80000
        // seeks to 40000.
        val position = controller.duration * progress / 100
        controller.getMediaController().seekTo(position)
    }

    /**
     * Applies the 24dp normal progress drawable without a thumb, only when the bar is not already
     * in that style.
     */
    private fun showSeekBarNormal() {
        val seekBar = getSeekBarOrNull() ?: return
        if (seekBarThin) {
            return
        }
        val heightPixel = ScreenUtil.dip2px(context, 24f)
        val lp = seekBar.layoutParams as RelativeLayout.LayoutParams
        lp.height = heightPixel
        seekBar.layoutParams = lp
        seekBar.progressDrawable = ContextCompat.getDrawable(seekBar.context, R.drawable.short_video_progress)
        seekBar.thumb = null
        seekBarThin = true
    }

    private fun showSeekBarDelayed() {
        LogUtil.debug(logTag, "renderSeekBarNormalDelay")
        if (mHandler == null) {
            return
        }
        mHandler.removeCallbacks(seekBarHideTask)
        mHandler.postDelayed(seekBarHideTask, 2000)
    }

    private fun showSeekBarThin() {
        // The pending revert is cancelled first, so it cannot undo the dragging style that is
        // applied next.
        mHandler.removeCallbacks(seekBarHideTask)
        val seekBar: SeekBar = getSeekBarOrNull() ?: return
        if (!seekBarThin) {
            return
        }
        val heightPixel: Int = ScreenUtil.dip2px(context, 25.5f)
        val lp = seekBar.layoutParams as RelativeLayout.LayoutParams
        lp.height = heightPixel
        seekBar.layoutParams = lp
        seekBar.progressDrawable = ContextCompat.getDrawable(seekBar.context, R.drawable.short_video_draging_progress)
        // The thumb drawable is set only on API 23 and above.
        if (Build.VERSION.SDK_INT >= 23) {
            seekBar.thumb = ContextCompat.getDrawable(seekBar.context, R.drawable.ivideo_seek_thumb)
        }
        seekBarThin = false
    }

    /**
     * Returns the current holder's seek bar, or null when no holder is bound at currentIndex.
     */
    private fun getSeekBarOrNull(): SeekBar? {
        getCurrentHolder() ?: return null
        return getCurrentHolder()?.seekBar
    }

    /**
     * Runs when a video ends. It clears the loading flags and the drag progress, shows the bottom
     * container, hides the time layout, cancels a pending revert and applies the normal bar style.
     */
    private fun resetPlayState() {
        refreshing = false
        loadingMore = false
        seekProgress = 0
        val holder = getCurrentHolder()
        if (holder != null) {
            holder.bottomContainer.visibility = View.VISIBLE
            holder.videoTimeLayout.visibility = View.GONE
        }
        mHandler.removeCallbacks(seekBarHideTask)
        showSeekBarNormal()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "com.tortemex.news2.fragment.NewSmallVideoFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.tortemex.news2.fragment.NewSmallVideoFragment")
    }

    override fun onSeek(position: Long) {
    }

    override fun onLockChanged(locked: Boolean) {
    }

    override fun onControllerVisibilityChanged(visible: Boolean) {
    }

    override fun onBufferingChanged(buffering: Boolean) {
    }

    override fun onBack() {
    }

    override fun onLoadingChanged(loading: Boolean) {
    }

    override fun onNetworkStateChanged(connected: Boolean) {
    }

    override fun onError() {
    }

    override fun onRenderStart() {
    }

    override fun onRelease() {
    }

    companion object {
        /**
         * The 16:9 aspect ratio; dividing the screen width by it gives the height of a full-width
         * video.
         */
        const val ROTATION_16_9 = 1.77777778f
    }

}

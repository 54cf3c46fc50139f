package com.tortemex.news2.activity

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.tortemex.news2.IfengListLoadableActivity
import com.tortemex.news2.R
import com.tortemex.news2.bean.Channel
import com.tortemex.news2.bean.SubscribeBean
import com.tortemex.news2.bean.statistics.ActionStatistic
import com.tortemex.news2.bean.statistics.PageStatistic
import com.tortemex.news2.bean.statistics.PageStatisticBean
import com.tortemex.news2.bean.VideoInfo
import com.tortemex.news2.channel.ChannelRecyclerAdapter
import com.tortemex.news2.channel.entity.ChannelItemBean
import com.tortemex.news2.channel.entity.ChannelListUnits
import com.tortemex.news2.channel.entity.Extension
import com.tortemex.news2.channel.entity.PhVideoUnit
import com.tortemex.news2.channel.entity.VideoFullUnit
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout
import com.tortemex.news2.share.BaseShareUtil
import com.tortemex.news2.share.WeiboContentType
import com.tortemex.news2.util.StatisticUtil
import com.tortemex.news2.widget.BaseMediaController
import com.tortemex.news2.widget.LoadableViewWrapper
import com.tortemex.news2.widget.UserHeadLayout
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView
import java.net.URLEncoder
import unnamed.LinkRouter
import unnamed.MediaPlayerHolder
import unnamed.RefTypeUtil
import unnamed.ShareBridge
import unnamed.ShareDialog2
import unnamed.ShareInfoFactory
import unnamed.ShareTextUtil
import unnamed.ShowTypeUtil
import unnamed.VideoPlayer
import unnamed.VideoUtils
import unnamed.ViewVisibilityListener

/**
 * 沉浸式播放
 */
@NBSInstrumented
class VideoImmersionActivity : IfengListLoadableActivity<ChannelListUnits>(), View.OnClickListener,
        ViewVisibilityListener, VideoPlayer.PlayerListener, BaseMediaController.VideoControllerListener,
        PullRefreshRecyclerView.PullRefreshListener {
    private var userHeadLayout: UserHeadLayout? = null
    private var followView: TextView? = null
    private lateinit var immersionAdapter: ChannelRecyclerAdapter
    private var fallbackPlayer: MediaPlayerFrameLayout? = null
    private val channel: Channel = Channel()
    private var actionType: String? = null
    private var lastPlayedType: String? = null
    private var autoPlay: Boolean = false
    private val mediaPlayerHolder = MediaPlayerHolder()
    private var currentVideo: VideoInfo? = null//当前播放的视频
    private var selectedVideo: VideoInfo? = null//视频原始数据
    private var firstLoad: Boolean = false
    private var currentPlayTime: String? = null
    private val handler: Handler? = Handler()
    private var delayedTask: DeferredRunnable? = null

    /**
     * 打开列表中的视频
     *
     * @param videoInfo videoInfo
     * @param rnum      rnum
     */
    protected fun openVideoFromList(videoInfo: VideoInfo, rnum: Int) {
        // Nothing opens unless the video has a full unit with a link.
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

                // The rnum extra is built from this tag and the list index, for example the tag
                // followed by "_5" for rnum 5.
                extension.tag = StatisticUtil.TagId.t73.toString()
                extension.rnum = rnum.toString()
                bundle.putString("extra.com.ifeng.news2.video.rnum",
                        StatisticUtil.TagId.t73.toString()
                                + "_"
                                + rnum)

                var cateId = videoInfo.wemediaId
                // Only non-empty ids are URL-encoded, so null or empty values pass through
                // unchanged as src and path.
                if (!TextUtils.isEmpty(cateId)) {
                    cateId = URLEncoder.encode(cateId)
                }
                extension.src = cateId
                bundle.putString("extra.com.ifeng.news2.video.path", cateId)
                bundle.putSerializable("extra.com.ifeng.news2.video.static_id", videoFullUnit.staticId)
                bundle.putSerializable("extra.com.ifeng.news2.video.weburl",
                        videoFullUnit.link!!.weburl)
                bundle.putString("extra.com.ifeng.news2.video.type",
                        StatisticUtil.StatisticPageType.videolist.toString())
                // The current playback speed is handed to the opened page.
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
        val position: Int? = mediaPlayerHolder.playerLayout?.position
        // With no player layout, position is null. Every later step is null-safe, so bean and link
        // stay null and the statistic fields are simply not written.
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

        var rnum: String? = bean?.link?.pageStatisticBean?.rnum
        // The existing rnum is kept when present. Otherwise the item's statisticPosition is used,
        // and failing that the adapter position.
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
        if (subscribe != null) {
            var cateId = subscribe.cateid
            if (!TextUtils.isEmpty(cateId)) {
                cateId = URLEncoder.encode(cateId)
            }
            link?.pageStatisticBean?.src = cateId
            bundle.putString("extra.com.ifeng.news2.video.path", cateId)
        }
        // The subscribe extra is put even when it is null. The path extra and src are set only
        // when a subscribe bean exists.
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
        // Ad videos produce no page statistic. Nothing is sent either when there is no intent or
        // no current video.
        if (VideoUtils.isAdVideoType(video?.videoType)) {
            return
        }
        val it = intent
        if (it != null) {
            val action = if (it.action != null) it.action else ""
            var rnum: String? = null
            val statisticPageType = StatisticUtil.StatisticPageType.videolist
            // On the first autoplay load, ref is "push" when there is an active item, otherwise
            // the previous page's ref. In every other case the current play time is sent as ref.
            val ref: String? = if (firstLoad && autoPlay) {
                if (hasActiveItem()) {
                    "push"
                } else {
                    mPrePageStatisticBean.ref
                }
            } else {
                currentPlayTime
            }
            var pushToken: String? = getTagId()
            // On first load, rnum comes from the previous page: its tag and rnum joined by "_"
            // when the tag is non-empty, otherwise its rnum alone. Later loads derive rnum from
            // the player's list position.
            if (firstLoad) {
                rnum = if (!TextUtils.isEmpty(mPrePageStatisticBean.tag)) {
                    mPrePageStatisticBean.tag + "_" + mPrePageStatisticBean.rnum
                } else {
                    mPrePageStatisticBean.rnum
                }
                // Push launches clear the tag. In-app launches carry over the previous page's tag,
                // or "" when it is null. Any other action keeps the tag id from getTagId().
                when (action) {
                    "action.com.ifeng.news2.push" -> pushToken = ""
                    "action.com.ifeng.news2.from_app" -> {
                        pushToken = if (mPrePageStatisticBean.tag != null) {
                            mPrePageStatisticBean.tag.toString()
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
                pageStatistic.id = StatisticUtil.formatStatisticId(playing.statisticID)
                pageStatistic.ref = ref
                pageStatistic.atype = actionType
                pageStatistic.ptype = lastPlayedType
                pageStatistic.tag = pushToken
                pageStatistic.type = statisticPageType.toString()
                pageStatistic.recomToken = playing.getrToken()
                pageStatistic.payload = playing.payload
                pageStatistic.simid = playing.simId
                pageStatistic.rnum = rnum
                pageStatistic.src = mPrePageStatisticBean.src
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
        // Joins the tag id, "_" and the position. For position 3 this gives the tag followed by
        // "_3".
        return getTagId() + "_" + position
    }

    private fun getTagId(): String {
        // The tag depends on whether an active item is present, and it is shared by rnum building
        // and page statistics.
        return (if (hasActiveItem()) StatisticUtil.TagId.t52 else StatisticUtil.TagId.t69).toString()
    }

    companion object

    override fun onStop() {
        // The monitor is notified before the framework's own onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
        // Video statistics are reported on every stop, not only when finishing.
        reportVideoStatistic(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
        fallbackPlayer?.resetPlayer()
        cancelAnimators()
        releaseViews()
        userHeadLayout?.setOnClickListener(null)
        followView?.setOnClickListener(null)
        fallbackPlayer?.setOnControllerListener(null)
        fallbackPlayer?.setOnStateChangedListener(null)
        // delayedTask is an inner runnable that calls refreshNewsListOf on this activity. It is
        // cancelled here, and the next line clears every other pending callback and message, so
        // nothing queued runs against a destroyed activity.
        handler?.removeCallbacks(delayedTask)
        handler?.removeCallbacksAndMessages(null)
        immersionAdapter.release()
        findViewById<LoadableViewWrapper>(R.id.load_state_view)?.setOnRetryListener(null)
        findViewById<LoadableViewWrapper>(R.id.load_state_view)?.removeAllViews()
    }

    override fun onBackPressed() {
        // While the list player is buffering, back is handed to the player and the activity stays
        // open.
        if (mediaPlayerHolder.playerLayout != null && mediaPlayerHolder.playerLayout.isBuffering()) {
            mediaPlayerHolder.playerLayout.handleBackPress()
            return
        }
        // The fallback player is consulted only on the first load.
        if (firstLoad) {
            val player = fallbackPlayer
            if (player != null && player.isBuffering()) {
                player.handleBackPress()
                return
            }
        }
        finish()
        // Applied after finish() so the exit uses the left-to-right slide instead of the default
        // transition.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    override fun onNextVideo() {

    }

    override fun onSeek(seekPos: Long) {

    }

    override fun isLoadEnabled(): Boolean {
        return true
    }

    /**
     * 分享
     */
    private fun shareCurrentVideo() {
        val video = activeVideo()
        // Sharing and the v_more action statistic happen only when there is an active video.
        if (video != null) {
            val context: Context = this
            val bridge = ShareBridge(context)
            //小视频分享
            val videoShare = ShareDialog2(context, bridge, video.shareUrl,
                    shareTitle, resources.getString(R.string.share_text_from_default),
                    shareThumbnails, StatisticUtil.formatStatisticId(video.statisticID),
                    StatisticUtil.StatisticPageType.video.toString(), BaseShareUtil.ArticleType.video,
                    null, channel, video.getrToken(), video.simId,
                    ShareInfoFactory.get().create(video), video.isMiniProgramStatus,
                    video.miniProgramPath, video.id, WeiboContentType.phvideo)
            videoShare.setSpecialPageId(StatisticUtil.SpecialPageId.right_popup.toString())
            videoShare.show(context)

            ActionStatistic.newActionStatistic()
                    .addType(StatisticUtil.StatisticRecordAction.v_more)
                    .start()
        }
    }

    private val videoTitle: String?
        get() {
            val video = activeVideo()
            return video?.title
        }

    private val shareTitle: String
        get() {
            val video = activeVideo()
            // Picks between the share-specific title and the plain video title, and either may be
            // null.
            return ShareTextUtil.pickTitle(video?.shareTitle, videoTitle)
        }

    private val shareThumbnails: ArrayList<String>
        get() {
            // The list is empty when there is no active video or it has no thumbnail.
            val thumbnails = ArrayList<String>()
            val video = activeVideo()
            if (video != null) {
                val thumbnail = video.thumbnail
                if (thumbnail != null) {
                    thumbnails.add(thumbnail)
                }
            }
            return thumbnails
        }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // Begin and end marks bracket super.onRestart so the instrumentation times only the
        // framework restart.
        NBSAppInstrumentation.activityRestartBeginIns(this@VideoImmersionActivity.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        // The monitor is notified before super.onStart, and the instrumentation end mark is placed
        // after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * Being inner, this keeps a reference to the activity until removed from the handler.
     */
    inner class DeferredRunnable : Runnable {
        override fun run() {
            refreshNewsListOf(this@VideoImmersionActivity)
        }
    }

}

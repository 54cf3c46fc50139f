/*
 * Builds and fills a video-collection header bar for one VideoInfo: title, follow button, intro,
 * description, a "full version" link and a horizontal episode list. setData binds the data and
 * sets up the list through VideoAnthologyAdapter. A tap on a row, or a pick in
 * VideoAnthologyDialogFragment, goes through notifyItemChanged. That method moves the playing
 * highlight, scrolls the list and records the current vid. The click is then passed to the
 * listener given to setData. mSelectedPosition and the adapter's mPlayingPosition are kept equal
 * by that method.
 */
package com.tortemex.news2.channel.entity.video

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tortemex.news2.IfengNewsApp
import com.tortemex.news2.R
import com.tortemex.news2.bean.Channel
import com.tortemex.news2.bean.statistics.NormalExposure
import com.tortemex.news2.bean.video.VideoAnthology
import com.tortemex.news2.bean.VideoInfo
import com.tortemex.news2.channel.entity.ChannelItemBean
import com.tortemex.news2.channel.entity.Extension
import com.tortemex.news2.util.LinearEdgeSpaceItemDecoration
import com.tortemex.news2.util.StatisticUtil
import com.tortemex.news2.video_module.fragment.VideoAnthologyDialogFragment
import com.tortemex.news2.widget.CollapsibleTextView
import com.tortemex.news2.widget.GalleryListRecyclingImageView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import unnamed.EmptyUtils
import unnamed.LinkRouter
import unnamed.RefTypeUtil
import unnamed.ScreenUtil
import unnamed.ShowTypeUtil
import unnamed.SubscriptionManager
import unnamed.VideoAnthologyListener
import unnamed.ViewStyleUtil
import unnamed.ViewUtils

/**
 * The bar is its own click listener for the episode rows and the episode count. It is also the
 * VideoAnthologyListener that the episode dialog calls back.
 */
@NBSInstrumented
class VideoCollectionDetailInfoBarItem(context: Context?) : View.OnClickListener, VideoAnthologyListener {

    /**
     * Root view inflated once in init. It is hidden when setData gets a null VideoInfo and shown
     * again on the next non-null one.
     */
    var itemView: View? = null
    private var mContext: Context? = null

    private var mTvTitle: TextView? = null
    private var mTvDesc: TextView? = null
    private var mTvIntro: CollapsibleTextView? = null
    private var mTvFullVideo: TextView? = null
    private var mTvAnthology: TextView? = null
    private var mTvAnthologyNum: TextView? = null
    /**
     * Shown only when a wemediaId exists and following is not forbidden. Its drawable switches
     * between the followed and not-followed images.
     */
    private var mIvFollow: ImageView? = null
    private var mRvAnthology: RecyclerView? = null
    private var mRlAnthology: RelativeLayout? = null
    private var mAdapter: VideoAnthologyAdapter? = null
    /**
     * Set by setData only when the anthology has a non-empty gylist. It is cleared by reset. It is
     * read by notifyItemChanged for the vid and by the dialog.
     */
    private var mVideoAnthology: VideoAnthology? = null
    private var mChannel: Channel? = null
    /**
     * Receives every episode choice after the highlight has moved, from both the list and the
     * dialog.
     */
    private var mVideoAnthologyClickListener: VideoAnthologyListener? = null
    /**
     * Index of the highlighted episode. notifyItemChanged uses it to redraw the previously playing
     * row before overwriting it.
     */
    private var mSelectedPosition: Int = 0
    private var mIntro: String? = null
    /**
     * Vertical start offset passed from setData into VideoAnthologyDialogFragment.withData.
     */
    private var mStartY = 0

    /**
     * Assigned only in setData's non-empty-gylist branch. notifyItemChanged uses it, so calling it
     * before that branch has run throws UninitializedPropertyAccessException.
     */
    private lateinit var linearLayoutManager: LinearLayoutManager

    init {
        this.mContext = context
        // Inflated with no parent. The caller decides where itemView is attached.
        itemView = LayoutInflater.from(mContext).inflate(R.layout.item_video_collection_detail_info_bar, null)
        initView(itemView)
    }

    private fun initView(itemView: View?) {
        mTvTitle = itemView!!.findViewById(R.id.txt_collection_title)
        mTvDesc = itemView.findViewById(R.id.txt_collection_desc)
        mTvIntro = itemView.findViewById(R.id.txt_collection_intro)
        mTvFullVideo = itemView.findViewById(R.id.txt_video_collectioon_full)
        mTvAnthology = itemView.findViewById(R.id.txt_collection_anthology)
        mTvAnthologyNum = itemView.findViewById(R.id.txt_collection_anthology_num)
        mIvFollow = itemView.findViewById(R.id.img_collection_follow)
        mRvAnthology = itemView.findViewById(R.id.rv_video_anthology)
        mRlAnthology = itemView.findViewById(R.id.layout_anthology)
    }

    /**
     * @param position 当前点击选集位置
     */
    fun setData(videoInfo: VideoInfo?, channel: Channel?, listener: VideoAnthologyListener?, startY: Int, position: Int) {
        // wemediaName fills the title whatever the id. For example, forbidFollow "1" hides the
        // button, while null or "0" shows it.
        if (itemView == null) return

        if (videoInfo == null) {
            itemView?.visibility = View.GONE
            return
        }

        itemView?.visibility = View.VISIBLE
        mChannel = channel
        mStartY = startY

        // An empty wemediaId hides the follow button; the rest of the bar is still set up.
        val hasWemediaId = !TextUtils.isEmpty(videoInfo.wemediaId)

        // With a wemediaId, follow is shown unless wemediaForbidFollow is exactly "1". A null or
        // any other value shows it.
        val showFollow = hasWemediaId && (videoInfo.wemediaForbidFollow == null || !TextUtils.equals(videoInfo.wemediaForbidFollow, "1"))

        mTvTitle?.text = videoInfo.wemediaName
        if (showFollow) {
            // Initial icon state comes from SubscriptionManager for this id and subtype. Subtype
            // falls back to "union" when wemediaType is empty.
            val isFollowed: Boolean = SubscriptionManager.isSubscribed(videoInfo.wemediaId, getSubType(videoInfo))
            mIvFollow?.visibility = View.VISIBLE
            mIvFollow?.setImageResource(if (isFollowed) R.drawable.ifeng_tv_followed else R.drawable.ifeng_tv_follow)
        } else {
            mIvFollow?.visibility = View.GONE
        }

        if (TextUtils.isEmpty(videoInfo.wemediaIntroduction)) {
            mTvIntro?.visibility = View.GONE
        } else {
            mTvIntro?.visibility = View.VISIBLE
            mTvIntro?.text = videoInfo.wemediaIntroduction
            // Expanding the intro also reveals the full-version link, if the video has one.
            mTvIntro?.setExpandListener(object : CollapsibleTextView.OnExpandListener {
                override fun onExpand(collapsibleTextView: CollapsibleTextView) {
                    renderVideoFull(videoInfo)
                }

                override fun onShrink(collapsibleTextView: CollapsibleTextView) {
                }
            })
        }

        // In the callback given to ViewUtils.onLaidOut, an intro that cannot collapse shows the
        // full-version link straight away. A collapsible intro hides it until onExpand. A hidden
        // or null intro also hides it unless the view reports not collapsible.
        ViewUtils.onLaidOut(mTvIntro, Runnable {
            val intro = mTvIntro
            if (intro != null && !intro.isCollapsible()) {
                renderVideoFull(videoInfo)
            } else {
                mTvFullVideo?.visibility = View.GONE
            }
        })
        // The follow click handler is attached whenever a wemediaId exists, even when
        // wemediaForbidFollow "1" has hidden the button.
        if (hasWemediaId) {
            SubscriptionManager.setFollowClickListener(mContext, videoInfo.wemediaName, videoInfo.wemediaId, getSubType(videoInfo), StatisticUtil.StatisticPageType.videoseries.toString(), mIvFollow, R.drawable.ifeng_tv_followed, R.drawable.ifeng_tv_follow)
        }

        if (TextUtils.isEmpty(videoInfo.wemediaDesc)) {
            mTvDesc?.visibility = View.GONE
        } else {
            mTvDesc?.visibility = View.VISIBLE
            mTvDesc?.text = videoInfo.wemediaDesc
        }

        // A missing or empty title only swaps in the default string. Visibility is left as the
        // last call set it.
        if (videoInfo.videoAnthology == null || TextUtils.isEmpty(videoInfo.videoAnthology.title)) {
            mTvAnthology?.text = mContext?.resources?.getString(R.string.video_collection_anthology)
        } else {
            mTvAnthology?.visibility = View.VISIBLE
            mTvAnthology?.text = videoInfo.videoAnthology.title
        }

        if (videoInfo.videoAnthology == null || TextUtils.isEmpty(videoInfo.videoAnthology.episodes)) {
            mTvAnthologyNum?.visibility = View.GONE
        } else {
            mTvAnthologyNum?.visibility = View.VISIBLE
            // Episode count rendered as "共" + episodes + "个", for example "共12个".
            mTvAnthologyNum?.text = "共" + videoInfo.videoAnthology.episodes + "个"
        }

        if (EmptyUtils.isNotEmpty(videoInfo.videoAnthology)) {
            if (EmptyUtils.isNotEmpty(videoInfo.videoAnthology.gylist)) {
                mRlAnthology?.visibility = View.VISIBLE
                mTvAnthologyNum?.setOnClickListener(this)
                mVideoAnthology = videoInfo.videoAnthology
                // A fresh adapter and layout manager are created on every call with episodes. The
                // old playing state is therefore dropped and then restored by
                // notifyItemChanged(position) below.
                mAdapter = VideoAnthologyAdapter(mContext, mChannel)
                mRvAnthology?.adapter = mAdapter
                linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                mRvAnthology?.layoutManager = linearLayoutManager
                mRvAnthology?.itemAnimator = null
                mAdapter?.mVideoAnthology = videoInfo.videoAnthology.gylist!!
                mAdapter?.mClickListener = this

                // Spacing decoration with 12dp and 15dp passed in. A new one is built on every
                // call.
                val lesid = LinearEdgeSpaceItemDecoration(0, ScreenUtil.dp2px(mContext, 12F), ScreenUtil.dp2px(mContext, 15F))
                // the tag marks that the decoration has already been added
                if (mRvAnthology?.tag == null) {
                    // Added only on the first call, so repeated setData calls do not stack
                    // spacing. The tag is then replaced with the newest instance, which is never
                    // added.
                    mRvAnthology?.addItemDecoration(lesid)
                }
                mRvAnthology?.tag = lesid

                this.mVideoAnthologyClickListener = listener
                // position must be a valid index into gylist, because notifyItemChanged reads
                // gylist.get(position) for the vid.
                notifyItemChanged(position);
            } else {
                mRlAnthology?.visibility = View.GONE
            }
        } else {
            mRlAnthology?.visibility = View.GONE
        }
    }

    private fun renderVideoFull(videoInfo: VideoInfo) {
        // Without followVideo or its link the button stays hidden, whatever triggered the call.
        if (videoInfo.followVideo == null || videoInfo.followVideo.link == null) {
            mTvFullVideo?.visibility = View.GONE
            return
        }

        mTvFullVideo?.visibility = View.VISIBLE
        // Uses the server's fullScreenText when present and falls back to the video_full_version
        // string.
        mTvFullVideo?.text  = if (TextUtils.isEmpty(videoInfo.followVideo.fullScreenText)) mContext?.resources?.getString(R.string.video_full_version) else videoInfo.followVideo.fullScreenText

        val link: Extension? = videoInfo.followVideo.link
        link?.let {
            // The listener is replaced each time renderVideoFull runs, so it always refers to the
            // latest VideoInfo.
            mTvFullVideo?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Fills the link's statistic bean with tag t80, the formatted page id of this
                    // video, type solovideo, ref type, simId, token and payload before routing.
                    val pageStatisticBean = link.pageStatisticBean
                    pageStatisticBean.tag = StatisticUtil.TagId.t80.toString()
                    pageStatisticBean.ref = StatisticUtil.formatPageId(videoInfo.statisticID)
                    pageStatisticBean.type = StatisticUtil.StatisticPageType.solovideo.toString()
                    pageStatisticBean.reftype = RefTypeUtil.toRefType(videoInfo.refType)
                    pageStatisticBean.simid = videoInfo.simId
                    pageStatisticBean.recomToken = videoInfo.getrToken()
                    pageStatisticBean.payload = videoInfo.payload
                    val bundle = Bundle()
                    // The extras pass the link's static id and mark that navigation came from a
                    // video collection.
                    bundle.putSerializable("extra.com.ifeng.news2.video.static_id", link.staticId)
                    bundle.putBoolean("video_collection_from", true)
                    LinkRouter.startByExtension(mContext, link, bundle)
                }
            })
        }
    }

    /**
     * Clears selection state without notifying the adapter. Rows keep their old highlight until
     * they are rebound or setData runs again.
     */
    fun reset() {
        mVideoAnthology = null
        mSelectedPosition = 0
        mAdapter?.mPlayingPosition = 0
    }

    private fun getSubType(videoInfo: VideoInfo): String {
        return if (TextUtils.isEmpty(videoInfo.wemediaType)) "union" else videoInfo.wemediaType
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_video_anthology -> {
                // The clicked view's adapter index. Clicking the row that is already playing, or a
                // view no longer in the adapter, does nothing.
                val position: Int = mRvAnthology?.getChildAdapterPosition(v) as Int

                if (position != RecyclerView.NO_POSITION && position != mSelectedPosition) {
                    // For example, with 2 selected, clicking row 5 redraws rows 5 and 2 and sets
                    // mSelectedPosition to 5. The outer listener then gets gylist[5].
                    notifyItemChanged(position);
                    mVideoAnthologyClickListener?.onVideoAnthologyClick(position, mAdapter?.mVideoAnthology?.get(position))
                }

            }
            R.id.txt_collection_anthology_num -> {
                // The dialog gets the current anthology, selection and start offset. A pick in it
                // comes back through onVideoAnthologyClick on this object.
                val fragment: VideoAnthologyDialogFragment = VideoAnthologyDialogFragment().withData(mChannel, mVideoAnthology, mSelectedPosition, mStartY)

                // The dialog is shown only when the context is a FragmentActivity. Otherwise the
                // tap is ignored.
                if (mContext is FragmentActivity) {
                    fragment.setOnVideoAnthologyClickListener(this)
                    val supportFragmentManager = (mContext as FragmentActivity).supportFragmentManager
                    fragment.show(supportFragmentManager, VideoAnthologyDialogFragment.getFragmentTag())
                }
            }
        }
    }

    /**
     * Order matters: the adapter's playing index is set first, so both rebinds see the new value.
     * The old index is read before mSelectedPosition is overwritten. When position equals the old
     * index, the same row is simply refreshed twice.
     */
    fun notifyItemChanged(position: Int) {
        mAdapter?.mPlayingPosition = position
        mAdapter?.notifyItemChanged(position);
        mAdapter?.notifyItemChanged(mSelectedPosition)
        mSelectedPosition = position
        // Scrolls the new row into view, 15 pixels from the list's start edge.
        linearLayoutManager.scrollToPositionWithOffset(position, 15)
        IfengNewsApp.getInstance().getLogManager().setCurrentVid(mVideoAnthology?.gylist?.get(position)?.link?.vid)
    }

    /**
     * 点击 dialog 回调
     */
    override fun onVideoAnthologyClick(playingPosition: Int, channelItemBean: ChannelItemBean?) {
        // Dialog picks skip the same-position check that row taps apply. They always move the
        // highlight and notify.
        notifyItemChanged(playingPosition)
        mVideoAnthologyClickListener?.onVideoAnthologyClick(playingPosition, channelItemBean)
    }

    /**
     * Shows one thumbnail row per gylist entry. The row at mPlayingPosition is drawn as playing.
     * Each bind reports an exposure.
     */
    class VideoAnthologyAdapter(val context: Context?, val mChannel: Channel?) : RecyclerView.Adapter<VideoAnthologyAdapter.VideoAnthologyHolder>() {
        /**
         * Written only by the outer bar. Rows read it during bind.
         */
        var mPlayingPosition: Int = 0
        var mVideoAnthology: ArrayList<ChannelItemBean> = ArrayList()
        var mClickListener: View.OnClickListener? = null

        class VideoAnthologyHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val llVideoAnthology: LinearLayout = itemView.findViewById<View>(R.id.layout_video_anthology) as LinearLayout;
            val ivThumbanail: GalleryListRecyclingImageView = itemView.findViewById<View>(R.id.video_anthology_item_thumbnail) as GalleryListRecyclingImageView;
            val ivSelected: ImageView = itemView.findViewById<View>(R.id.img_video_selected) as ImageView;
            val tvVideoTime: TextView = itemView.findViewById<View>(R.id.txt_video_anthology_time) as TextView;
            val tvVideoNum: TextView = itemView.findViewById<View>(R.id.txt_video_anthology_num) as TextView;
            val viewPlayingBg: View = itemView.findViewById<View>(R.id.bg_video_playing) as View;
            val llVideoPlaying: LinearLayout = itemView.findViewById<View>(R.id.layout_video_playing) as LinearLayout;
            val ivPlayingAnima: ImageView = itemView.findViewById<View>(R.id.img_video_playing_animation) as ImageView;
            val tvVideoTitle: TextView = itemView.findViewById<View>(R.id.txt_video_title) as TextView;
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoAnthologyHolder {
            // Inflated without a parent, so the row root gets no layout params from the
            // RecyclerView at inflation.
            val view: View = View.inflate(parent.context, R.layout.item_video_anthology, null)
            return VideoAnthologyHolder(view);
        }

        override fun onBindViewHolder(holder: VideoAnthologyHolder, position: Int) {
            val anthology: ChannelItemBean = mVideoAnthology[position]
            holder.tvVideoTitle.text = anthology.title

            RefTypeUtil.resetImage(holder.ivThumbanail)
            holder.ivThumbanail.setImageUrl(anthology.thumbnail)
            // Featured ("1") entries show the badge and never show an episode number. Others show
            // it only when episode is non-empty.
            val selected: Boolean = "1" == anthology.isFeatured
            holder.ivSelected?.setVisibility(if (selected) View.VISIBLE else View.GONE)

            if (selected || EmptyUtils.isEmpty(anthology.episode)) {
                // 正片角标不显示集数，非正片有集数
                holder.tvVideoNum?.visibility = View.GONE
            } else {
                holder.tvVideoNum?.visibility = View.VISIBLE
                holder.tvVideoNum?.text = anthology.episode
            }
            if (!TextUtils.isEmpty(anthology.videoLength)) {
                holder.tvVideoTime?.visibility = View.VISIBLE
                holder.tvVideoTime?.text = anthology.videoLength
                ViewStyleUtil.setStyle(holder.tvVideoTime)
            } else {
                holder.tvVideoTime?.visibility = View.GONE
            }

            // The playing row hides its duration, shows the playing background and animation, and
            // uses the AA8F59 title color. Other rows restore the duration and use CFCFD1.
            if (mPlayingPosition == position) {
                holder.tvVideoTime?.visibility = View.GONE
                holder.viewPlayingBg?.visibility = View.VISIBLE
                holder.llVideoPlaying?.visibility = View.VISIBLE
                showLoading(holder.ivPlayingAnima)
                if (context != null) {
                    holder.tvVideoTitle.setTextColor(ContextCompat.getColor(context, R.color.color_AA8F59));
                }
            } else {
                holder.tvVideoTime?.visibility = if (TextUtils.isEmpty(anthology.videoLength)) View.GONE else View.VISIBLE
                holder.viewPlayingBg?.visibility = View.GONE
                holder.llVideoPlaying?.visibility = View.GONE
                hideLoading(holder.ivPlayingAnima)
                if (context != null) {
                    holder.tvVideoTitle.setTextColor(ContextCompat.getColor(context, R.color.color_CFCFD1));
                }
            }
            // Every row routes taps to the bar's onClick, which tells rows apart by adapter
            // position.
            holder.llVideoAnthology.setOnClickListener(mClickListener)
            // 数据曝光
            sendExposure(anthology, position.toString())
        }

        /**
         * The view's background must be an AnimationDrawable, because the cast is unchecked.
         */
        private fun showLoading(img: ImageView?) {
            img?.visibility = View.VISIBLE
            (img?.background as AnimationDrawable).start()
        }

        private fun hideLoading(img: ImageView?) {
            img?.visibility = View.GONE
            (img?.background as AnimationDrawable).stop()
        }

        override fun getItemCount(): Int {
            return mVideoAnthology.size
        }

        /**
         * 数据曝光
         */
        private fun sendExposure(bean: ChannelItemBean, position: String) {
            var pagetType: String? = ""
            if (bean.link != null) {
                pagetType = bean.link.type
            }
            NormalExposure.newNormalExposure().addDocID(bean.staticId)
                    .addPosition(position)
                    .addChannelStatistic(mChannel?.id)
                    .addEditorType(bean.reftype)
                    .addRecomToken(bean.recomToken)
                    .addSimid(bean.simId)
                    .addBsId(bean.bs)
                    .addShowtype(ShowTypeUtil.getShowType(bean))
                    .addSrc(ShowTypeUtil.getSrc(bean))
                    .addPayload(bean.payload)
                    .addPagetype(pagetType)
                    .start()
        }
    }
}

package com.tortemex.news2.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tortemex.news2.IfengListLoadableActivity
import com.tortemex.news2.R
import com.tortemex.news2.bean.SubscribeBean
import com.tortemex.news2.bean.statistics.ActionStatistic
import com.tortemex.news2.bean.VideoInfo
import com.tortemex.news2.channel.entity.ChannelListUnits
import com.tortemex.news2.channel.entity.Extension
import com.tortemex.news2.channel.entity.PhVideoUnit
import com.tortemex.news2.util.StatisticUtil
import com.tortemex.news2.widget.BaseMediaController
import com.tortemex.news2.widget.UserHeadLayout
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView
import unnamed.ClickRouter
import unnamed.FollowManager
import unnamed.LivePlayerListener
import unnamed.MediaPlayerHolder
import unnamed.PreferenceUtil
import unnamed.ScreenUtil
import unnamed.VideoPlayer

/**
 * 沉浸视频播放页面
 */
class VideoImmersionActivity : IfengListLoadableActivity<ChannelListUnits>(), View.OnClickListener,
    LivePlayerListener, VideoPlayer.PlayerListener, BaseMediaController.VideoControllerListener,
    PullRefreshRecyclerView.PullListener {

    /**
     * Chooses in updateFollowState between the follow button and the plain tag views.
     */
    private var canFollow = false

    private var initialized = false

    private val tag: String = javaClass.simpleName

    private val mediaPlayerHolder: MediaPlayerHolder = MediaPlayerHolder.get()

    private var contentView: View? = null
    private var headerView: View? = null
    private var anchorView: View? = null
    private var userHeadLayout: UserHeadLayout ? = null
    private var cateSourceText: TextView ? = null
    private var originalNameText: TextView? = null
    private var cateNameText: TextView? = null
    private var followView: TextView? = null

    private var bottomBar: LinearLayout? = null
    private var bottomBar3: RelativeLayout? = null

    private var staticId: String? = null
    private var refId: String? = null

    private var headAnimator: ObjectAnimator? = null
    private var fadeInAnimator: ObjectAnimator? = null
    private var fadeInAnimator2: ObjectAnimator? = null
    private var fadeOutAnimator: ObjectAnimator? = null

    private var currentVideo: VideoInfo? = null
    /**
     * Starts as an empty VideoInfo so jumpToVideoDetail never reads from null.
     */
    private var selectedVideo: VideoInfo = VideoInfo()
    private var subscribeBean: SubscribeBean? = null

    private inner class DeferredRunnable : Runnable {
        override fun run() {
            refreshNewsListOf(this@VideoImmersionActivity)
        }
    }

    private fun bindFollowClicks(): Unit? {
        val clickInfoListener = View.OnClickListener {
            // subscribeBean must be set before the name or head is clicked. A null bean throws
            // here.
            if (subscribeBean?.isForbidJump()!!) {
                setInteractiveOf(this@VideoImmersionActivity, false)
            } else {
                openCatePage()
            }
        }

        cateNameText?.setOnClickListener(clickInfoListener)
        userHeadLayout?.setOnClickListener(clickInfoListener)
        return followView?.setOnClickListener {
            // The subscription state is read at click time. The callback uses it, so the header
            // shows the new state, the opposite of isSubscribed.
            val isSubscribed = FollowManager.isSubscribed(subscribeBean!!.cateid, subscribeBean!!.type)
            val followCallback = object : FollowManager.FollowCallback {
                override fun onSuccess() {
                    setHeaderVisible(this@VideoImmersionActivity, !isSubscribed)
                    //如果是第一次加订阅
                    //只有第一次订阅的用户才有引导文案
                    if (PreferenceUtil.getBoolean(this@VideoImmersionActivity, "is_first_add_video_sub", true) && !isSubscribed
                        && timeView != null) {
                        animateViewVisibility(timeView!!, true)

                        timeView!!.postDelayed({ animateViewVisibility(timeView!!, false) }, 2000)

                        PreferenceUtil.putBoolean(this@VideoImmersionActivity, "is_first_add_video_sub", false)
                    }

                    //统计
                    ActionStatistic.Builder().addId(subscribeBean!!.cateid).addSrc(subscribeBean!!.catename)
                        .addPty(StatisticUtil.StatisticPageType.ch.toString()).addType(if (isSubscribed) StatisticUtil.StatisticRecordAction.btnunsub else StatisticUtil.StatisticRecordAction.btnsub)
                        .addRecomToken(prePageStatisticBean.recomToken)
                        .addSimId(prePageStatisticBean.simid)
                        .builder()
                        .runStatistics()

                    // Sent only after a successful add or cancel, to local receivers of this
                    // action.
                    val intentFollowNum = Intent("android.intent.action.UPDATE_FOLLOWNUM")
                    LocalBroadcastManager.getInstance(this@VideoImmersionActivity).sendBroadcast(intentFollowNum)
                }

                // On failure the button text, header and statistics stay unchanged and nothing is
                // broadcast.
                override fun onFailure() {

                }
            }

            // The same button toggles: it adds when not subscribed and cancels otherwise.
            if (!isSubscribed) {
                FollowManager.addSubscription(this@VideoImmersionActivity, subscribeBean!!.cateid, false,
                    subscribeBean!!.type, followCallback, false)
            } else {
                FollowManager.cancelSubscription(subscribeBean!!.cateid, subscribeBean!!.type, followCallback)
            }
        }
    }

    private fun openCatePage() {
        if (subscribeBean?.link == null) {
            return
        }
        val link = subscribeBean?.link!!
        val pageStatisticBean = link.pageStatisticBean
        // This writes onto the link's own statistic bean, so each open overwrites ref and tag.
        pageStatisticBean.ref = StatisticUtil.formatRef(currentVideo?.statisticID)

        pageStatisticBean.tag = StatisticUtil.TagId.t77.toString()

        val bundle = Bundle()
        bundle.putString("ifeng.we.media.page_from", subscribeBean!!.redirectTab)

        ClickRouter.startByExtension(this, link, 0, null, bundle)
    }

    private fun updateDividerVisibility(bean: SubscribeBean?) {
        if (bean == null) {
            headerView?.visibility = View.GONE
            followView?.visibility = View.GONE
            return
        }
        // Header and follow button are hidden only when both the logo and catename are empty.
        if (this.isHeadLogoMissing(bean) && TextUtils.isEmpty(bean.catename)) {
            headerView?.visibility = View.GONE
            followView?.visibility = View.GONE
        } else {
            headerView?.visibility = View.VISIBLE
            followView?.visibility = View.VISIBLE
        }
    }

    private fun bindHeadImage(bean: SubscribeBean) {

        if (!isHeadLogoMissing(bean)) {
            userHeadLayout?.visibility = View.VISIBLE
            userHeadLayout?.setHeadImages(bean.logo, bean.honorImgNight, bean.honorImgNight)
        } else {
            userHeadLayout?.visibility = View.GONE
        }

        userHeadLayout?.setHeadImgBoundDrawable(R.drawable.video_immersion_head_img_bound)
    }

    private fun showTagViews() {
        cateNameText?.visibility = View.VISIBLE
        followView?.visibility = android.view.View.GONE

        // These are only ever made visible here, never hidden, and only when they already hold
        // text.
        if (!TextUtils.isEmpty(originalNameText?.text)) {
            originalNameText?.visibility = android.view.View.VISIBLE
        }
        if (!TextUtils.isEmpty(cateSourceText?.text)) {
            cateSourceText?.visibility = android.view.View.VISIBLE
        }

        // Width must be recomputed after the visibility changes, because computeFollowWidth checks
        // cateNameText visibility.
        refreshFollowWidth()
    }

    private fun refreshFollowWidth() {
        cateNameText?.width = computeFollowWidth()
    }

    private fun computeFollowWidth(): Int {
        val tagLayout = cateNameText
        // WRAP_CONTENT is returned when cateNameText is missing or not visible.
        var width = ViewGroup.LayoutParams.WRAP_CONTENT
        if (tagLayout != null && tagLayout.visibility == android.view.View.VISIBLE) {
            var catenameWidth = 0
            var sourceWidth = 0
            var originalNameWidth = 0
            var tagWidth = 0

            if (!TextUtils.isEmpty(subscribeBean?.catename)) {
                // Width is estimated as character count times text size rather than measured, so
                // each character is treated as square.
                catenameWidth = subscribeBean!!.catename!!.length * resources.getDimensionPixelSize(R.dimen.video_immersion_source_size)
            }
            sourceWidth = catenameWidth + (tagLayout.paddingLeft + tagLayout.paddingRight)

            if (!TextUtils.isEmpty(subscribeBean?.originalName)) {
                originalNameWidth = subscribeBean!!.originalName!!.length * resources.getDimensionPixelSize(R.dimen.video_immersion_tag_size)
            }
            // originalNameText must be non-null whenever cateNameText is visible, or this throws.
            tagWidth = originalNameWidth + (originalNameText!!.paddingLeft + originalNameText!!.paddingRight + resources.getDimensionPixelSize(R.dimen.video_immersion_tags_margin_right))

            contentView?.width
            // 名称宽度不超过本行剩余的宽度
            val headWidth = resources.getDimensionPixelSize(R.dimen.video_immersion_head_width) + resources.getDimensionPixelSize(R.dimen.video_immersion_head_margin_right)
            val followWidth = resources.getDimensionPixelSize(R.dimen.video_immersion_follow_width)
            // bottomBar must be non-null here. Its width reads 0 until it has been laid out.
            val bottomBarWidth = bottomBar!!.width
            val leftPadding = resources.getDimensionPixelSize(R.dimen.video_immersion_left_layout_padding_left)
            val screenWidth = ScreenUtil.getScreenWidth(this)
            // The name gets the smaller of its estimated width and the space left on the row. For
            // example, with a screen of 1080, left padding 30, tags 150, bottom bar 200, follow
            // 120 and head 100, 480 is left. Six characters at 40 plus 20 padding gives 260, which
            // is kept. Fifteen characters would give 620, which is capped at 480.
            width = Math.min(screenWidth - leftPadding - tagWidth - bottomBarWidth - followWidth - headWidth, sourceWidth)
        }

        return width
    }

    private fun updateFollowState() {
        if (canFollow) {
            // A null subscribeBean counts as not subscribed.
            val subscribed = subscribeBean != null && FollowManager.isSubscribed(subscribeBean!!.cateid, subscribeBean!!.type)
            setFollowButtonState(subscribed)
            refreshFollowWidth()
        } else {
            showTagViews()
        }
    }

    private fun isHeadLogoMissing(bean: SubscribeBean?): Boolean {
        return bean == null || TextUtils.isEmpty(bean.logo)
    }

    private fun setFollowButtonState(followed: Boolean) {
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
            view.visibility = View.VISIBLE
            animResId = R.anim.in_from_top
        } else {
            view.visibility = View.GONE
            animResId = R.anim.out_to_top
        }
        val anim = AnimationUtils.loadAnimation(this, animResId)
        view.startAnimation(anim)
    }
    /**
     * Each animator is nulled after cancel, so this can be called repeatedly.
     */
    private fun cancelAnimators() {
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
        val intentBundle = Bundle()
        intentBundle.putString("extra.com.ifeng.news2.video.path", prePageStatisticBean.src)
        intentBundle.putSerializable("extra.com.ifeng.news2.video.static_id", staticId)
        val commEx = Extension()
        val pageBean = commEx.pageStatisticBean
        pageBean.showtype = StatisticUtil.StatisticPageType.video.toString()
        pageBean.reftype = prePageStatisticBean.reftype
        pageBean.simid = prePageStatisticBean.simid
        pageBean.recomToken = prePageStatisticBean.recomToken
        pageBean.payload = prePageStatisticBean.payload
        pageBean.setTag(pageTag())
        // Statistics are copied from the previous page, with rnum fixed at "0".
        pageBean.rnum = "0"
        pageBean.src = prePageStatisticBean.src
        pageBean.ref = StatisticUtil.formatRef(currentVideo?.statisticID)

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

        // Opened with request code 4102. directToComment asks the detail page to go straight to
        // comments.
        ClickRouter.startByExtension(this@VideoImmersionActivity, commEx, 4102, null, intentBundle)
    }


    companion object
}

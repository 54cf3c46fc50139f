/*
 * Fills one news-list row held in a NormalChannelViewHolder2 from the item that NormalChannelItem
 * supplies, then colors the row and wires its feedback button. The constructor caches the item,
 * channel, root view and statistic key once. bindViews then calls the RefTypeUtil binders in
 * order. Whether the recommendation tag and the ad source show decides which header and meta views
 * stay visible. applyTheme and updateFeedbackButton run last, after every binder.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.tortemex.news2.R
import com.tortemex.news2.bean.Channel
import com.tortemex.news2.channel.entity.ChannelItemBean
import com.tortemex.news2.channel.holder.NormalChannelViewHolder2

class ChannelItemBinder(
        private val context: Context?,
        private val handler: NormalChannelItem,
        private val holder: NormalChannelViewHolder2
) {
    /**
     * Filled once in init from the handler and never reassigned; applyTheme does nothing while
     * item or context is null.
     */
    private var item: ChannelItemBean? = null
    private var channel: Channel? = null
    private var convertView: View? = null
    private var cacheKey: String? = null

    init {
        this.item = ChannelItemConverter.toChannelItemBean(handler.data)
        this.channel = handler.channel
        this.convertView = handler.getView()
        this.cacheKey = handler.statisticPosition
    }

    fun bindViews() {
        //小图标
        RefTypeUtil.bindSmallIcon(context, item, holder.smallIcon)
        // A valid recommendation tag takes the top-right slot and hides the ad label and item
        // type. Otherwise the tag views are hidden and advLabel shows the item's icon.
        var recommentLabel = RefTypeUtil.getRecomTag(item)
        var isShowRecommentLabel = RefTypeUtil.isRecomTagValid(recommentLabel)
        //广告类中间的icon
        var isShowMain = RefTypeUtil.bindAdSource( context, holder.itemHeader, item, holder.namingAdvIcon, null, holder.sourceIcon, holder.sourceText)
        //右上角标签
        if(isShowRecommentLabel){
            RefTypeUtil.bindRecomTag(recommentLabel,null,holder.recomReasonIcon,holder.recomReasonName)
            holder.advLabel.visibility=View.GONE
            holder.itemType.visibility=View.GONE
        } else {
            holder.recomReasonIcon.visibility=View.GONE
            holder.recomReasonName.visibility=View.GONE
            RefTypeUtil.setShowIcon(holder.advLabel, item!!.icon)
        }
        // When both the recommendation tag and the ad source show, time and comment are hidden.
        if (isShowRecommentLabel && isShowMain) {
            holder.itemTime.visibility=View.GONE
            holder.itemComment.visibility=View.GONE
            RefTypeUtil.bindTitle(context, item, holder.leftText, channel, convertView, cacheKey)
        } else {
            //时间
            RefTypeUtil.bindTimeAndComment(context, item, holder.itemTime, holder.itemComment, isShowRecommentLabel || isShowMain)
            // This branch is reached unless both show. So bindTimeAndComment gets true when
            // exactly one of the recommendation tag or ad source shows, and false when neither
            // does. The title is bound the same way in both branches.
            RefTypeUtil.bindTitle(context, item, holder.leftText, channel, convertView, cacheKey)
        }
        //展播图标
        RefTypeUtil.bindLivingLabel(context, item, holder.livingLabel)
        //来源/时间
        RefTypeUtil.updateHeader(context, item, holder.itemHeader, channel, cacheKey)
        RefTypeUtil.bindTopLabel(context, item, cacheKey, channel, holder.topLabelLayout, holder.topLabelIcon, holder.topLabelArrow, holder.topLabelTitle)
        RefTypeUtil.bindSummaryOrComment(context, item, cacheKey, channel, holder.summaryOrCommentLayout, holder.summaryOrCommentText)
        RefTypeUtil.attachChannel(item,channel)
        RefTypeUtil.bindPkLayout(item,holder.leftText,channel,cacheKey,holder.pkLayoutContainer,0,13)
        // Theming runs after bindTitle, so when applyTheme runs in full, the text color it sets on
        // leftText is the one that stays.
        applyTheme()
        updateFeedbackButton()
    }

    private fun applyTheme() {
        // Returns early unless both context and item are non-null. Both arrays hold the same pair,
        // so their sizes differ only when one is null.
        if(arrayOf<Any?>(context,item).filterNotNull().size!=arrayOf<Any?>(context,item).size){
            return
        }
        //title、tag、背景和反馈icon的颜色
        if (isTitleImageAd(item!!)) {
            // Title-image ads on night items get fixed dark colors; every other item gets day
            // resources and the item's own title color.
            applyNightColors(holder)
        } else {
            applyDayColors(holder)
        }
    }

    private fun updateFeedbackButton() {
        val f = handler
        // While the handler is incomplete nothing changes, not even the touch area.
        if (f.isIncomplete) {
            return
        }
        // With no channel, an empty channel id or negative feedback turned off for the channel,
        // the icon is hidden and its touch area is left as it was.
        if (f.channel == null || TextUtils.isEmpty(f.channel.getId()) || !f.channel.isShowNegativeFeedback()) {
            holder.feedbackIcon.visibility = View.GONE
            return
        } else if (f.channel != null) {
            // The builder gets the row view as container, feedbackIcon as both anchor and target,
            // plus position2 and the handler's raw data.
            NegativeFeedbackBuilder.create(context).setCallback(f.getCallback(f.channel)).
                    setContainer(f.getView()).setAnchor(holder.feedbackIcon).
                    setTarget(holder.feedbackIcon).setPosition(f.position2).setChannel(f.channel).setData(f.data).build()
        }
        // Enlarges the icon's touch target by 15 dp, converted to pixels.
        RefTypeUtil.expandTouchArea(holder.feedbackIcon, DensityUtil.dp2px(15f))
    }

    private fun isTitleImageAd(item: ChannelItemBean): Boolean {
        // True only for night items that are ads, by flag or by type "advert", and whose style
        // view is "titleimg".
        return item.isItemNight() && (item.isAd ||
                "advert" == item.type) &&
                item.style != null &&
                "titleimg" == item.style.view
    }

    private fun applyNightColors(holder: NormalChannelViewHolder2?) {
        holder?.let {
            val c = context
            // Without a context the night colors are skipped entirely.
            c?.let {
                (holder.rightImage?.setStrokeColor(c.getResources().getColor(R.color.color_313133)))
                (holder.leftText?.setTextColor(c.getResources().getColor(R.color.color_CFCFD1)))
                (holder.advLabel?.setTextColor(c.getResources().getColor(R.color.color_626266)))
                (holder.advLabel?.setBackground(c.getResources().getDrawable(R.drawable.dark_adv_round_corner_normal)))
                (holder.itemWrapper?.setBackground(c.getResources().getDrawable(R.drawable.dark_channel_list_new_selector)))
                (holder.feedbackIcon?.setImageResource(R.drawable.dark_ifeng_hot_item_del))
            }
        }

    }

    private fun applyDayColors(holder: NormalChannelViewHolder2?) {
        // Same null guard as applyTheme, since the body below dereferences context and item with
        // !!.
        if(arrayOf<Any?>(context,item).filterNotNull().size!=arrayOf<Any?>(context,item).size){
            return
        }
        holder?.let {
            (holder.leftText?.setTextColor(item!!.getTitleColor(context)))
            (holder.advLabel?.setTextColor(context!!.getResources().getColor(R.color.day_9E9E9E_night_626266)))
            (holder.advLabel?.setBackground(context!!.getResources().getDrawable(R.drawable.adv_round_corner_normal)))
            (holder.itemWrapper?.setBackground(context!!.getResources().getDrawable(R.drawable.channel_list_new_selector)))
            (holder.feedbackIcon?.setImageResource(R.drawable.ifeng_hot_item_del))
        }
    }
}

/*
 * Binds a big-image video ad row. bindViews reads the ChannelItemBean, registers the row with
 * RefTypeUtil, fills the title and source, attaches a click handler that opens the ad with
 * recorded touch coordinates, and then applies day or night styling and loads the cover image.
 * bindContext, clickRecorder and isNight are fields written during bindViews. They are read later
 * by bindTheme and by the click handler, so a click uses the recorder from the most recent bind.
 * The night flag comes from the bean, not from a global theme.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.VideoBigImgAdvViewHolder;

public class VideoBigImgAdvItem extends ItemPresenter {
    /**
     * A per-item night flag copied from the bean in bindTheme. It also picks the fallback drawable
     * when the thumbnail is empty.
     */
    private boolean isNight = false;
    private Context bindContext;

    private AdClickPositionRecorder clickRecorder;

    @Override
    public BaseChannelViewHolder createHolder(View contentView) {
        return findHeaderWrapper(contentView);
    }

    public VideoBigImgAdvViewHolder findHeaderWrapper(View contentView) {
        return new VideoBigImgAdvViewHolder(contentView);
    }

    @Override
    protected void bindViews() {
        if(isIncomplete()){
            return;
        }
        ChannelItemBean adv = (ChannelItemBean) data.getData();
        if(adv == null){
            return;
        }
        bindContext = context;
        RefTypeUtil.bindRefItem(getCallback(channel), ((VideoBigImgAdvViewHolder) holder).itemView, adv, context, position, channel);
        // 数据设置
        bindTextFields(context, (VideoBigImgAdvViewHolder) holder, adv);
        // 统计
        clickRecorder = new AdClickPositionRecorder();
        // The recorder is attached to the item view before the listener is set. The lambda reads
        // the clickRecorder field at click time, so it uses whichever recorder the latest bind
        // created.
        clickRecorder.recordTouchXY(((VideoBigImgAdvViewHolder) holder).itemView);
        ((VideoBigImgAdvViewHolder) holder).itemView.setOnClickListener(v -> bindClickTracking(adv, v));
        // 角标
        RefTypeUtil.bindIcon(((VideoBigImgAdvViewHolder) holder).adLabelView, adv.getIcon());
        // 字体大小
        ViewStyleUtil.applyTitleFontSize(((VideoBigImgAdvViewHolder) holder).titleView);
        RefTypeUtil.updateReadState(adv, channel);
        bindTheme(adv, (VideoBigImgAdvViewHolder) holder);
    }

    private void bindClickTracking(ChannelItemBean adv, View v) {
        // Passes the holder's title and item view, the statistics position, and the recorder
        // created in bindViews.
        RefTypeUtil.openAd(context, adv, ((VideoBigImgAdvViewHolder) holder).titleView, channel,
                ((VideoBigImgAdvViewHolder) holder).itemView, statisticPosition, clickRecorder);
    }

    private void bindTextFields(Context context, VideoBigImgAdvViewHolder holder, Object object) {
        // An object that is not a ChannelItemBean leaves the text views untouched.
        if (object instanceof ChannelItemBean) {
            ChannelItemBean adv = (ChannelItemBean) object;
            holder.titleView.setText(adv.getTitle());
            // The source text falls back in order: the bean's source, then the subscription's
            // category name. If both are empty, the view is hidden. Example: an empty source with
            // the category name "X" shows "X".
            if (!TextUtils.isEmpty(adv.getSource())) {
                holder.sourceView.setVisibility(View.VISIBLE);
                holder.sourceView.setText(adv.getSource());
            } else if (adv.getSubscribe() != null
                    && !TextUtils.isEmpty(adv.getSubscribe().getCatename())) {
                holder.sourceView.setVisibility(View.VISIBLE);
                holder.sourceView.setText(adv.getSubscribe().getCatename());
            } else {
                holder.sourceView.setVisibility(View.GONE);
            }
            // 根据字体大小设置副标题
            ViewStyleUtil.applySubtitleFontSize(holder.sourceView);
        }
    }

    private void bindTheme(ChannelItemBean adv, VideoBigImgAdvViewHolder holder) {// 夜间模式
        isNight = adv.isItemNight();
        if (isNight) {
            holder.coverImageView.setDefaultImage(R.drawable.dark_video_default_img);
            holder.maskView.setVisibility(View.VISIBLE);
            // The mask color is derived from the bean's mantle transparency through
            // StringUtil.getAlphaFromString. Color.parseColor throws IllegalArgumentException for
            // a string it cannot parse.
            holder.maskView.setBackgroundColor(Color.parseColor(StringUtil.getAlphaFromString(
                    adv.getAdMantleTrans())));
            holder.titleView.setTextColor(bindContext.getResources().getColor(R.color.color_E6E6E6));
            holder.sourceView.setTextColor(bindContext.getResources().getColor(R.color.color_CFCFD1));
            holder.adLabelView.setTextColor(bindContext.getResources().getColor(R.color.color_A6A6AD));
            holder.adLabelView.setBackground(bindContext.getResources().getDrawable(
                    R.drawable.dark_adv_round_corner_normal));
            holder.contentLayout.setBackground(bindContext.getResources().getDrawable(
                    R.drawable.dark_channel_list_new_selector));
            // The delete icon uses the same drawable in both branches.
            holder.deleteView.setImageResource(R.drawable.icon_video_channel_ad_delete);// 添加X关闭按钮
        } else {
            // Day mode hides the mask, uses the day/night selector colors, and applies the shared
            // placeholder on top of the default image.
            holder.coverImageView.setDefaultImage(R.drawable.bigimg_default);
            RefTypeUtil.setImagePlaceholder(bindContext, holder.coverImageView);
            holder.maskView.setVisibility(View.GONE);
            holder.titleView.setTextColor(bindContext.getResources().getColor(
                    R.color.day_FFFFFF_night_E6E6E6));
            holder.sourceView.setTextColor(bindContext.getResources().getColor(
                    R.color.day_212223_night_CFCFD1));
            holder.adLabelView.setTextColor(bindContext.getResources().getColor(
                    R.color.day_9E9E9E_night_626266));
            holder.adLabelView.setBackground(bindContext.getResources().getDrawable(
                    R.drawable.adv_round_corner_normal));
            holder.contentLayout.setBackground(bindContext.getResources().getDrawable(
                    R.drawable.channel_list_new_selector));
            holder.deleteView.setImageResource(R.drawable.icon_video_channel_ad_delete);
        }
        // 加载网络图片,判断夜间模式，设置默认图
        if (!TextUtils.isEmpty(adv.getThumbnail())) {
            holder.coverImageView.setImageUrl(adv.getThumbnail());
        } else {
            holder.coverImageView.setImageResource(isNight ? R.drawable.dark_video_default_img
                    : R.drawable.img_ad_default_normal);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.channel_list_video_big_img_adv;
    }

}

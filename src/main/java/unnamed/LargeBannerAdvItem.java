/*
 * Binds a large-background ad row. It has a middle block drawn and clicked like a reference item,
 * plus top and bottom banner images that open the link's banner URL. bindViews first lets
 * RefTypeUtil fill the middle layout, then bindBannerItem sets the title, thumbnail and banners.
 * After that it wires the middle click, the ad label and the read state. Each of the two click
 * paths uses its own AdClickPositionRecorder, each attached to the item view.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.LargeBannerAdvViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 大背景广告item
 */
public class LargeBannerAdvItem extends ItemPresenter {

    @Override
    public BaseChannelViewHolder createHolder(View convertView) {
        return findHeaderWrapper(convertView);
    }

    public LargeBannerAdvViewHolder findHeaderWrapper(View itemView) {
        return new LargeBannerAdvViewHolder(itemView);
    }

    @Override
    protected void bindViews() {
        if (isIncomplete()) return;
        final ChannelItemBean bean = (ChannelItemBean) data.getData();
        if (bean == null) return;
        // Fills the middle layout before bindBannerItem, so the title text and color set below
        // take effect after RefTypeUtil's binding.
        RefTypeUtil.bindRefItem(getCallback(channel), ((LargeBannerAdvViewHolder) holder).middleLayout, data, this.context, position, channel);
        bindBannerItem(this.context, (LargeBannerAdvViewHolder) holder, bean);
        // This recorder serves middle-layout clicks; bindBannerItem creates a separate one for
        // banner clicks.
        final AdClickPositionRecorder recorder = new AdClickPositionRecorder();
        recorder.recordTouchXY(((LargeBannerAdvViewHolder) holder).itemView);
        ((LargeBannerAdvViewHolder) holder).middleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Passes leftText and this path's recorder, so the middle click uses the same
                // handler as ordinary reference items.
                RefTypeUtil.handleItemClick(context, bean, ((LargeBannerAdvViewHolder) holder).leftText, channel, ((LargeBannerAdvViewHolder) holder).middleLayout, statisticPosition, recorder);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        RefTypeUtil.bindIcon(((LargeBannerAdvViewHolder) holder).advLabel, bean.getIcon());
        // Read state is updated last, after every view and listener is bound.
        RefTypeUtil.updateReadState(bean, channel);
    }

    private void bindBannerItem(Context context, LargeBannerAdvViewHolder holder, Object data) {
        // Data that is not a ChannelItemBean leaves the banners unbound; bindViews passes a
        // ChannelItemBean here.
        if (data instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) data;
            holder.leftText.setText(bean.getTitle());
            holder.leftText.setTextColor(bean.getTitleColor(context));

            // Each image view is initialised before its URL is set. The banner URLs come from
            // getStyle(), which must be non-null for this item.
            RefTypeUtil.initImageView(context, holder.thumb);
            RefTypeUtil.initImageView(context, holder.topBanner);
            RefTypeUtil.initImageView(context, holder.bottomBanner);
            holder.thumb.setImageUrl(bean.getThumbnail());
            holder.topBanner.setImageUrl(bean.getStyle().getTopImgURL());
            holder.bottomBanner.setImageUrl(bean.getStyle().getBottomImgURL());
            final AdClickPositionRecorder recorder = new AdClickPositionRecorder();
            recorder.recordTouchXY(holder.itemView);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Builds a new Extension that uses the banner URL as both its url and its
                    // document id. The async click report is sent before navigation and uses the
                    // inherited channelId.
                    Extension extension = new Extension();
                    extension.setUrl(bean.getLink().getBannerurl());
                    extension.setDocumentId(bean.getLink().getBannerurl());
                    RefTypeUtil.sendAsyncClick(bean.getLink().getAsync_click(), null, bean.getAdId(), bean.getPid(), ShowTypeUtil.getShowType(bean), channelId);
                    // The Extension goes through recorder.parseAdExtension before LinkRouter opens
                    // it, together with the bean and the banner URL.
                    LinkRouter.startByChannelItem(context, recorder.parseAdExtension(extension), bean, bean.getLink().getBannerurl());
                    NBSActionInstrumentation.onClickEventExit();
                }
            };
            // Both banners share one listener, so a tap on the top or the bottom banner opens the
            // same link.
            holder.topBanner.setOnClickListener(clickListener);
            holder.bottomBanner.setOnClickListener(clickListener);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.channel_list_largebanner_adv;
    }
}

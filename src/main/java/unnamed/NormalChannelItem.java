/*
 * Binds the standard news row by handing the work to a CoverTask. The task receives this presenter
 * both as its item and as the CoverListener, and it calls back bindCoverImage and
 * bindCoverWithItem with isOnLeft choosing the side of the cover. The time and follow refresh
 * hooks update only the time label or the header, not the whole row.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.NormalChannelViewHolder2;

public class NormalChannelItem extends ItemPresenter implements CoverListener {

    @Override
    public BaseChannelViewHolder createHolder(View convertView) {
        return findHeaderWrapper(convertView);
    }

    public NormalChannelViewHolder2 findHeaderWrapper(View itemView) {
        return new NormalChannelViewHolder2(itemView);
    }

    @Override
    protected void bindViews() {
        if (isIncomplete()) return;
        final ChannelItemBean bean = (ChannelItemBean) data.getData();
        if (bean == null) return;
        // The presenter is passed twice: once as the item being bound and once as the
        // CoverListener that receives the callbacks.
        new CoverTask(this, (NormalChannelViewHolder2) holder, this).bind();
    }

    @Override
    public void bindCoverImage(Context context, NormalChannelViewHolder2 holder, boolean isOnLeft) {
        // The 15dp margin is converted to pixels and passed to setGuideline with the 0.658 ratio
        // and isOnLeft, which together place the guideline.
        int margin = DensityUtil.dip2px(15.0F);
        float right_ratio = 0.658F;
        //切换图片位置
        ConstraintHelper.INSTANCE.setGuideline(context, holder.leftGuideline, isOnLeft, margin, right_ratio);

    }

    @Override
    public void bindCoverWithItem(Context context, ChannelItemBean bean, NormalChannelItem presenter, NormalChannelViewHolder2 holder, boolean isOnLeft) {
        ConstraintHelper.INSTANCE.bindItem(context, presenter, holder, isOnLeft);
    }


    @Override
    protected void onRefreshByTime() {
        // Casts data.getData() without the null checks used in bindViews, so it expects a row that
        // is already bound.
        RefTypeUtil.updateTime(((ChannelItemBean) data.getData()), ((NormalChannelViewHolder2) holder).itemTime);
    }

    @Override
    protected void onRefreshByFollow() {
        // Rebuilds only the header, using the current context, channel and statisticPosition.
        RefTypeUtil.updateHeader(context, (ChannelItemBean) data.getData(), ((NormalChannelViewHolder2) holder).itemHeader, channel, statisticPosition);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_normal_channel_layout;
    }
}

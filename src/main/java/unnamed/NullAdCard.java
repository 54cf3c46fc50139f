/*
 * Placeholder card for an ad slot with no content: it shows an empty layout but can still report
 * an ad statistic. When the presenter is ready at bind time, bindViews routes through
 * onChannelChanged. After the base handling, that method converts the item and reports it through
 * AdvertStatistic only when its type matches the advert abbreviation and its pid is non-empty.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.ErrorAdViewHolder;
import com.tortemex.news2.util.StatisticUtil;

/**
 * Null情况的广告,占位不显示
 *
 */

public class NullAdCard extends ItemPresenter {

    @Override
    public int getLayoutId() {
        return R.layout.null_advert_layout;
    }

    @Override
    public BaseChannelViewHolder createHolder(View view) {
        return findHeaderWrapper(view);
    }

    public ErrorAdViewHolder findHeaderWrapper(View view){
        return new ErrorAdViewHolder(view);
    }

    @Override
    protected void bindViews() {
        if (isIncomplete()){
            return;
        }
        final ChannelItemBean itemBean= (ChannelItemBean) data.getData();
        if (itemBean==null){
            return;
        }
        // When the presenter is not ready, bindViews reports nothing; only a later
        // onChannelChanged call would report.
        if (isReady()){
            onChannelChanged(itemBean,channel);
        }
    }

    @Override
    public void onChannelChanged(Object object, Channel channel) {
        super.onChannelChanged(object, channel);

        final ChannelItemBean itemBean = ChannelItemConverter.convert(object);
        if (itemBean == null) {
            return;
        }

        // Items of any other type, or with an empty pid, are skipped, so only ad-typed items that
        // carry a pid are reported.
        if (StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(itemBean.getType())
                && !TextUtils.isEmpty(itemBean.getPid())) {
            AdvertStatistic.report(itemBean.getPid(), IfengNewsApp.getInstance(), channel, ShowTypeUtil.getShowType(itemBean));
        }

    }
}

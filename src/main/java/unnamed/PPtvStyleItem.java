/*
 * Binds a grid section with a title, a description, a "more" link and one block for each entry in
 * the item's pptv list, three blocks per row. bindSixBlocks rebuilds the grid on every bind. It
 * inflates a block per entry, fills its title, intro, score or series count and free badge, and
 * records an exposure as each block is built. Block taps and the "more" tap both go through
 * recordBlockClick, which fills the link's PageStatisticBean and routes through LinkRouter. A
 * block passes its index; the "more" view passes the row position.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.PPtvStyleItemHolder;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.net.URLEncoder;
import java.util.List;

public class PPtvStyleItem extends ItemPresenter {

    /**
     * Block width in pixels, recomputed by each bindSixBlocks call.
     */
    private int columnWidth;

    @Override
    public BaseChannelViewHolder createHolder(View convertView) {
        return findHeaderWrapper(convertView);
    }

    public PPtvStyleItemHolder findHeaderWrapper(View itemView) {
        return new PPtvStyleItemHolder(itemView);
    }

    @Override
    protected void bindViews() {
        if (isIncomplete()) return;
        final ChannelItemBean item = (ChannelItemBean) data.getData();
        if (item == null) return;

        if (context == null || data == null || holder == null) {
            return;
        }
        ((PPtvStyleItemHolder) holder).titleView.setText(item.getTitle());
        ((PPtvStyleItemHolder) holder).descView.setText(item.getDownDesc());
        bindSixBlocks(context, (PPtvStyleItemHolder) holder, item);
        ((PPtvStyleItemHolder) holder).moreView.setOnClickListener(v -> onItemClick(item, v));
    }

    private void onItemClick(ChannelItemBean item, View v) {
        recordBlockClick(context, position, item);
    }

    private void bindSixBlocks(final Context context, PPtvStyleItemHolder holder, final ChannelItemBean itemBeanWrapper) {
        // Three equal columns from the screen width minus 42dp. For example, a 1080px screen at
        // density 3 gives (1080 - 126) / 3 = 318px per block; the middle column also gets 6dp
        // margins on each side.
        columnWidth = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 42.0F)) / 3;
        int hGap = ScreenUtil.dip2px(context, 6.0F);
        List<ChannelItemBean> pptvlist = itemBeanWrapper.getPptvlist();
        // Clears the grid first, so rebinding a recycled row does not add blocks on top of old
        // ones.
        holder.blockGrid.removeAllViews();
        if (pptvlist != null && pptvlist.size() > 0) {
            for (int i = 0; i < pptvlist.size(); i++) {
                View blockView = View.inflate(context, R.layout.item_pptv_six_block, null);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = columnWidth;
                layoutParams.height = GridLayout.LayoutParams.WRAP_CONTENT;
                // i % 3 == 1 picks the middle column. Blocks 1, 4 and 7 get gaps on both sides,
                // while blocks 0 and 2 have none.
                if (i % 3 == 1) {
                    layoutParams.leftMargin = hGap;
                    layoutParams.rightMargin = hGap;
                }
                blockView.setLayoutParams(layoutParams);

                GalleryListRecyclingImageView img = (GalleryListRecyclingImageView) blockView.findViewById(R.id.img_six_block);
                TextView txtScore = (TextView) blockView.findViewById(R.id.txt_score);
                // The title and description ids come from com.tortemex.news2gp2.R, not the
                // module's own R.
                TextView txtTitle = (TextView) blockView.findViewById(com.tortemex.news2gp2.R.id.txt_title);
                TextView txtDesc = (TextView) blockView.findViewById(com.tortemex.news2gp2.R.id.txt_desc);
                ImageView imgType = (ImageView) blockView.findViewById(R.id.img_type);
                final ChannelItemBean item = pptvlist.get(i);
                txtDesc.setText(item.getIntro());
                txtTitle.setText(item.getTitle());
                setScoreText(txtScore, item);
                // The free badge shows only when getFree equals "1"; null or any other value hides
                // it.
                imgType.setVisibility("1".equals(item.getFree()) ? View.VISIBLE : View.GONE);
                RefTypeUtil.initImageView(context, img);
                img.setImageUrl(item.getThumbnail());
                // The loop index is copied for the lambda. It becomes rnum on click and the
                // exposure position string; the third block, for example, reports "2".
                final int index = i;
                blockView.setOnClickListener(view -> onBlockClick(context, index, item, view));
                // The exposure is recorded while binding, so a block is reported again each time
                // the row is rebound.
                recordExposure(item, index + "");
                holder.blockGrid.addView(blockView);
            }
        }
    }

    private void onBlockClick(Context context, int index, ChannelItemBean item, View v) {
        recordBlockClick(context, index, item);
    }

    /**
     * Score takes priority over series count: a score shows at 16dp in color_E6BB79, otherwise the
     * series count shows at 11dp in white, and with neither the view is hidden. Colors come from
     * the presenter's context.
     */
    public void setScoreText(TextView txt, ChannelItemBean item) {
        if (txt == null) {
            return;
        }
        txt.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(item.getScore())) {
            txt.setText(item.getScore());
            txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            txt.setTextColor(context.getResources().getColor(R.color.color_E6BB79));
        } else if (!TextUtils.isEmpty(item.getSeriesCount())) {
            txt.setText(item.getSeriesCount());
            txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            txt.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            txt.setVisibility(View.GONE);
        }
    }

    // 跳转
    private void recordBlockClick(Context context, int rnum, final ChannelItemBean bean) {
        // With a null context, bean or link nothing happens. Otherwise the link's
        // PageStatisticBean must be non-null.
        if (context != null && bean != null) {
            Extension link = bean.getLink();
            if (link == null) {
                return;
            }
            final Bundle b = new Bundle();
            PageStatisticBean statisticBean = link.getPageStatisticBean();
            // rnum is stored as a string: a block's index, or the row position for the "more" tap.
            statisticBean.setRnum(rnum + "");
            statisticBean.setPayload(bean.getPayload());
            statisticBean.setRecomToken(bean.getRecomToken());
            statisticBean.setSimid(bean.getSimId());
            statisticBean.setReftype(bean.getReftype());
            statisticBean.setShowtype(ShowTypeUtil.getShowType(bean));
            SubscribeBean o = bean.getSubscribe();
            if (o != null) {
                String src = o.getCateid();
                // The category id is encoded with the single-argument URLEncoder.encode only when
                // it is non-empty; an empty or null value is passed through unchanged.
                statisticBean.setSrc(!TextUtils.isEmpty(src) ? URLEncoder.encode(src) : src);
            }
            // Passes the new, empty Bundle b along with the link and the inherited channel.
            LinkRouter.startByExtension(context, link, 22, channel, b);
        }
    }

    private void recordExposure(ChannelItemBean data, String position) {
        // A missing link gives an empty type, and a missing channel gives an empty channel id, so
        // the exposure is still sent.
        String type = data.getLink() != null ? data.getLink().getType() : "";
        final String channelId = channel != null ? channel.getId() : "";
        NormalExposure.newNormalExposure()
                .addDocID(data.getStaticId())
                .addPosition(position)
                //pptv六宫格布局channelId取自channel
                .addChannelStatistic(channelId)
                .addEditorType(data.getReftype())
                .addRecomToken(data.getRecomToken())
                .addSimid(data.getSimId())
                .addBsId(data.getBs())
                .addShowtype(ShowTypeUtil.getShowType(data))
                .addPayload(data.getPayload())
                .addPagetype(ShowTypeUtil.getPageType(type))
                .start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_pptv_view;
    }
}

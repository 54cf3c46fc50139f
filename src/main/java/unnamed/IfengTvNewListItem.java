/*
 * Binds one episode row in a program list: title, comment count, thumbnail and an optional date
 * label with the "期" suffix. Inside IfengTvDetailActivity, the row whose document id matches the
 * activity's current document gets the highlight color, and its item view is handed to the
 * activity through setPreClickView.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTvDetailActivity;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.IfengTvNewListViewHolder;

public class IfengTvNewListItem extends ItemPresenter {

    @Override
    public BaseChannelViewHolder createHolder(View convertView) {
        return findHeaderWrapper(convertView);
    }

    public IfengTvNewListViewHolder findHeaderWrapper(View itemView) {
        return new IfengTvNewListViewHolder(itemView);
    }

    @Override
    protected void bindViews() {
        if (isIncomplete()) return;
        ChannelItemBean item = (ChannelItemBean) data.getData();
        if (item == null) return;
        setTitleColor(context, item, (IfengTvNewListViewHolder) holder);
        ((IfengTvNewListViewHolder) holder).titleView.setText(item.getTitle());
        RefTypeUtil.setCommentCount(((IfengTvNewListViewHolder) holder).commentView, item.getCommentsall());
        ((IfengTvNewListViewHolder) holder).thumbnail.setImageUrl(item.getThumbnail());

        // With an empty update time, the date label is hidden, so a recycled view does not keep an
        // old date.
        if (!TextUtils.isEmpty(item.getUpdateTime())) {
            ((IfengTvNewListViewHolder) holder).dateView.setVisibility(View.VISIBLE);
            ((IfengTvNewListViewHolder) holder).dateView.setText(ChannelDateFormatter.formatUpdateDate(item) + "期");
        } else {
            ((IfengTvNewListViewHolder) holder).dateView.setVisibility(View.GONE);
        }
    }

    private void setTitleColor(Context context, ChannelItemBean item, IfengTvNewListViewHolder holder) {
        // Starts with the normal color. If the current id is "a" and the item's id is "b", the
        // normal color stays; if both are "a", the highlight is used and the view is recorded.
        Activity activity = VideoUtils.getThemeActivity(context);
        int color = context.getResources().getColor(R.color.day_212223_night_CFCFD1);
        if (activity != null && activity instanceof IfengTvDetailActivity) {
            IfengTvDetailActivity detailActivity = (IfengTvDetailActivity) activity;
            String currentId = detailActivity.getCurrentDocumentId();
            // An empty current id never matches, so no row is highlighted in that case.
            if (TextUtils.isEmpty(currentId) || !currentId.equals(item.getDocumentId())) {
                color = context.getResources().getColor(R.color.day_212223_night_CFCFD1);
            } else {
                color = context.getResources().getColor(R.color.day_D6AB56_night_AA8F59);
                detailActivity.setPreClickView(holder.itemView);
            }
        }
        // The color is set on every bind, which clears a highlight left on a recycled view.
        holder.titleView.setTextColor(color);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_ifeng_tv_view;
    }
}

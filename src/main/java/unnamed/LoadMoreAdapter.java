/*
 * Binds a "load more" footer row. It builds a holder that finds the row's text view, styles that
 * text, and turns a tap on the row into a click event sent to the action listener.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

import java.util.Objects;

public class LoadMoreAdapter extends ItemPresenter {
    @Override
    public BaseChannelViewHolder createHolder(View itemView) {
        return findHeaderWrapper(itemView);
    }

    public LoadMoreViewHolder findHeaderWrapper(View itemView) {
        return new LoadMoreViewHolder(itemView);
    }

    @Override
    protected void bindViews() {
        // Returns before any view work when isIncomplete() reports true, so the holder cast below
        // is never reached in that case.
        if (isIncomplete()) {
            return;
        }

        ViewStyleUtil.applyTextStyle(((LoadMoreViewHolder) holder).loadMoreText);
        holder.itemView.setOnClickListener(view -> findFooterWrapper(view));
    }

    private void findFooterWrapper(View view) {
        // With no listener attached, the tap is ignored.
        if (Objects.isNull(actionListener)) {
            return;
        }
        // Along with its fixed name, the event carries the adapter position, the statistic
        // position and the bound data.
        ChannelEvent.ClickEvent event = new ChannelEvent.ClickEvent("relative_video_check_more_button_click",
                position, statisticPosition, data);
        actionListener.onChannelEvent(event);

    }

    @Override
    public int getLayoutId() {
        return R.layout.video_load_more_layout;
    }

    /**
     * 加载更多
     */
    static class LoadMoreViewHolder extends BaseChannelViewHolder {
        /**
         * 加载更多
         */
        TextView loadMoreText;

        public LoadMoreViewHolder(View convertView) {
            super(convertView);

            loadMoreText = convertView.findViewById(R.id.text);
        }
    }
}

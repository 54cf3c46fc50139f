/*
 * Presents the row that loads more comments under an article. createHolder wraps the inflated
 * layout in a LoadMoreHolder, and bindViews wires its button. A tap is forwarded to the shared
 * actionListener as a ClickEvent named "load_more_comment_button_click", carrying this row's
 * position, statisticPosition and data.
 */
package unnamed;

import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

/**
 * 文章下拉-加载更多评论
 */
public class DocMoreCommentItem extends ItemPresenter {


    @Override
    public BaseChannelViewHolder createHolder(View convertView) {
        return findHeaderWrapper(convertView);
    }

    public LoadMoreHolder findHeaderWrapper(View itemView) {
        return new LoadMoreHolder(itemView);
    }

    @Override
    protected void bindViews() {
        // Returns before wiring when isIncomplete reports true, so the button keeps no listener
        // from this bind.
        if (isIncomplete()) return;
        ((LoadMoreHolder) holder).loadMoreButton.setOnClickListener(v -> findFooterWrapper(v));
    }

    private void findFooterWrapper(View footer) {
        // With no listener set, the tap is dropped.
        if (actionListener == null) {
            return;
        }
        ChannelEvent.ClickEvent event = new ChannelEvent.ClickEvent(
                "load_more_comment_button_click", position, statisticPosition, data
        );
        actionListener.onChannelEvent(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.doc_more_comment_down_item;
    }

    static class LoadMoreHolder extends BaseChannelViewHolder {
        View loadMoreButton;

        public LoadMoreHolder(View convertView) {
            super(convertView);
            // The button is looked up once per holder, so each bind reuses the same view.
            loadMoreButton = convertView.findViewById(R.id.load_more_comment);
        }
    }
}

/*
 * Presents a route button row for a pushed article. A tap sends a ClickEvent named
 * "push_doc_route_button_click" to actionListener with this row's position, statisticPosition and
 * data, or does nothing when no listener is set.
 */
package unnamed;

import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

/**
 * 推送文章路由按钮
 */
public class PushDocRouteItem extends ItemPresenter {


    @Override
    public BaseChannelViewHolder createHolder(View convertView) {
        return findHeaderWrapper(convertView);
    }

    public PushRouteHolder findHeaderWrapper(View itemView) {
        return new PushRouteHolder(itemView);
    }

    @Override
    protected void bindViews() {
        ((PushRouteHolder) holder).pushRouteButton.setOnClickListener(v -> findFooterWrapper(v));
    }

    private void findFooterWrapper(View footer) {
        // With no listener set, the tap is dropped.
        if (actionListener == null) {
            return;
        }
        ChannelEvent.ClickEvent event = new ChannelEvent.ClickEvent(
                "push_doc_route_button_click", position, statisticPosition, data
        );
        actionListener.onChannelEvent(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.push_doc_route_button_item;
    }

    static class PushRouteHolder extends BaseChannelViewHolder {
        View pushRouteButton;

        public PushRouteHolder(View convertView) {
            super(convertView);
            // The button is looked up once per holder and reused by every later bind.
            pushRouteButton = convertView.findViewById(R.id.doc_push_back_guide_item);
        }
    }
}

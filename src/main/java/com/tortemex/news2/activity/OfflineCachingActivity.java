/*
 * The activity is its own OffLineLoadContext listener. show builds the list and starts a download
 * with false as the second context argument. The progress callbacks write channel counts into the
 * body text, and completion flattens the result into one row list of channel headers, each
 * followed by its stories. A failed download starts a second load with true in that place, which
 * reads what is stored.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavia.loader.OffLineLoadContext;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BaseListAdapter;
import unnamed.LinkRouter;
import unnamed.OfflineLoaderImpl;

/**
 * Offline reading screen: downloads the offline channels (OfflineLoaderImpl) and shows its progress,
 * then the stories stored per channel; a tap opens the story, which reads its stored copy when the
 * server can't be reached. When the download fails, the stories stored before show.
 */
public class OfflineCachingActivity extends PlainScreenActivity implements OffLineLoadContext.Listener {

    /**
     * Created in show, it holds Channel and ChannelItemBean rows mixed together, in display order.
     */
    private StoredAdapter adapter;

    @Override
    protected int layoutId() {
        return R.layout.activity_offline_caching;
    }

    @Override
    protected void show(Intent intent) {
        adapter = new StoredAdapter(this);
        ListView list = findViewById(R.id.offline_list);
        list.setAdapter(adapter);
        // Positions map straight to adapter rows, and open drops taps on channel headers.
        list.setOnItemClickListener((parent, view, position, id) -> open(adapter.getItems().get(position)));
        bodyView.setText(R.string.offline_start);
        OfflineLoaderImpl.getInstance().load(new OffLineLoadContext<Channel, ChannelItemBean>(null, false, this));
    }

    @Override
    public void onLoadStart(OffLineLoadContext<?, ?> context) {
        int count = context.getChannels().size();
        // The first count is channels done: with 5 channels and 3 remaining, 2 and 5 go into the
        // string.
        bodyView.setText(getString(R.string.offline_channel_start, count - context.getRemainingCount(), count));
    }

    @Override
    public void onChannelLoaded(OffLineLoadContext<?, ?> context) {
        int count = context.getChannels().size();
        bodyView.setText(getString(R.string.offline_channel_loaded, count - context.getRemainingCount(), count));
    }

    @Override
    public void onLoadComplete(OffLineLoadContext<?, ?> context) {
        // Only an HTTP load gets the plain complete text, and any other load type gets the cached
        // one.
        bodyView.setText(context.getLoadType() == OffLineLoadContext.LoadType.HTTP
                ? R.string.offline_complete : R.string.offline_complete_cache);
        List<Object> rows = new ArrayList<>();
        Map<?, ? extends List<?>> result = context.getResult();
        // Rows follow the order of getChannels, not of the map, and a channel with no stored
        // stories gets no header either.
        for (Object channel : context.getChannels()) {
            List<?> stories = result.get(channel);
            if (stories != null && !stories.isEmpty()) {
                rows.add(channel);
                rows.addAll(stories);
            }
        }
        adapter.setItems(rows);
    }

    /** A failed download shows the stories stored before, if there are any. */
    @Override
    public void onLoadFailed(OffLineLoadContext<?, ?> context) {
        bodyView.setText(R.string.offline_failed);
        // Only a load that was not cache-only retries, so a failing cache load cannot restart
        // itself, and it retries only when something is stored.
        if (!context.isCacheOnly() && OfflineLoaderImpl.getInstance().hasCache()) {
            OfflineLoaderImpl.getInstance().load(new OffLineLoadContext<Channel, ChannelItemBean>(null, true, this));
        }
    }

    private void open(Object row) {
        if (!(row instanceof ChannelItemBean)) {
            return;
        }
        ChannelItemBean item = (ChannelItemBean) row;
        Extension link = new Extension();
        link.setType(item.getType());
        // The document id fills both the URL and the document id of the link.
        link.setUrl(item.getDocumentId());
        link.setDocumentId(item.getDocumentId());
        LinkRouter.startByExtension(this, link);
    }

    /** The stored channels, each followed by its stories. */
    private static class StoredAdapter extends BaseListAdapter<Object> {

        StoredAdapter(Context context) {
            super(context);
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep recycled channel views away from story rows: type 0 is a Channel
            // and type 1 is anything else, which also picks the layout.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position) instanceof Channel ? 0 : 1;
        }

        @Override
        protected int getLayoutId(int position) {
            return getItemViewType(position) == 0 ? R.layout.item_offline_channel : R.layout.item_offline_doc;
        }

        @Override
        protected void bindView(int position, View view) {
            Object row = items.get(position);
            // A channel row's layout is itself a TextView.
            if (row instanceof Channel) {
                ((TextView) view).setText(((Channel) row).getName());
                return;
            }
            // Every row that is not a Channel is taken for a ChannelItemBean.
            ChannelItemBean item = (ChannelItemBean) row;
            ((TextView) view.findViewById(R.id.offline_doc_title)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.offline_doc_info)).setText(item.getSource() + "  " + item.getUpdateTime());
        }
    }
}

package com.tortemex.news2.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.ReadingHist;
import com.tortemex.news2.channel.entity.Extension;

import java.util.List;

import unnamed.AsyncTaskRunner;
import unnamed.BaseListAdapter;
import unnamed.LinkRouter;
import unnamed.ReadingHistoryDao;

/** History screen: the reading history (ReadingHistoryDao), newest first; a tap opens the item again. */
public class ReadHistoryAndPushHistoryActivity extends PlainScreenActivity {

    private HistoryAdapter adapter;

    @Override
    protected int layoutId() {
        return R.layout.activity_read_history;
    }

    @Override
    protected void show(Intent intent) {
        adapter = new HistoryAdapter(this);
        ListView list = findViewById(R.id.history_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(adapter.getItems().get(position)));
    }

    /** Read again on each return, so that what was just opened comes first. */
    @Override
    public void onResume() {
        super.onResume();
        AsyncTaskRunner.INSTANCE.execute(listener -> listener.onResult(ReadingHistoryDao.getInstance().getHistoryList()),
                (List<ReadingHist> history) -> {
                    adapter.setItems(history);
                    bodyView.setText(history.isEmpty() ? getString(R.string.read_history_empty) : "");
                });
    }

    /** Opens the item as its link type says, by its id (or its link when it has none). */
    private void open(ReadingHist item) {
        Extension link = new Extension();
        link.setType(item.getType());
        link.setUrl(TextUtils.isEmpty(item.getArticleId()) ? item.getLinkedUrl() : item.getArticleId());
        link.setDocumentId(item.getArticleId());
        LinkRouter.startByExtension(this, link);
    }

    private static class HistoryAdapter extends BaseListAdapter<ReadingHist> {

        HistoryAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.item_read_history;
        }

        @Override
        protected void bindView(int position, View view) {
            ReadingHist item = items.get(position);
            ((TextView) view.findViewById(R.id.history_title)).setText(item.getTitle());
            String time = item.getReadingTime();
            // READED_TIME is "yyyy/MM/dd HH:mm:ss.SSS": the row shows it to the minute.
            time = time != null && time.length() > 16 ? time.substring(0, 16) : time;
            ((TextView) view.findViewById(R.id.history_info)).setText(
                    TextUtils.isEmpty(item.getSource()) ? time : item.getSource() + "  " + time);
        }
    }
}

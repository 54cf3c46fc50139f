package com.tortemex.news2.photo_text_live;

import android.content.Intent;
import android.net.Uri;

import com.tortemex.news2.activity.PlainScreenActivity;
import com.tortemex.news2.widget.LoadableViewWrapper;

/**
 * A photo-and-text live page: the live item named by the "extra.com.ifeng.news2.id" extra, loaded
 * from the news server. A failed load shows the retry prompt; retry ({@link PhotoTextNewActivity$1})
 * shows loading and loads again.
 */
public class PhotoTextNewActivity extends PlainScreenActivity {

    LoadableViewWrapper stateView;

    @Override
    protected void show(Intent intent) {
        stateView = wrapInLoadState(new PhotoTextNewActivity$1(this));
        stateView.showLoading();
        loadData();
    }

    void loadData() {
        load("/api/doc?id=" + Uri.encode(idOf(getIntent().getStringExtra("extra.com.ifeng.news2.id"))), live -> {
            if (live == null) {
                stateView.showRetry();
                return;
            }
            titleView.setText(field(live, "title"));
            bodyView.setText(field(live, "source") + "\n" + field(live, "updateTime"));
            stateView.showNormal();
        });
    }
}

package com.tortemex.news2.activity;

import android.content.Intent;
import android.net.Uri;

import com.tortemex.news2.widget.LoadableViewWrapper;

/**
 * A live video page: the live item named by the "extra.com.ifeng.news2.id" extra, loaded from the
 * news server. A failed load shows the retry prompt, whose retry ({@link LiveVideoActivity$1})
 * reloads the page.
 */
public class LiveVideoActivity extends PlainScreenActivity {

    private LoadableViewWrapper loadStateView;

    @Override
    protected void show(Intent intent) {
        loadStateView = wrapInLoadState(new LiveVideoActivity$1(this));
        reload();
    }

    public void reload() {
        loadStateView.showLoading();
        load("/api/doc?id=" + Uri.encode(idOf(getIntent().getStringExtra("extra.com.ifeng.news2.id"))), live -> {
            if (live == null) {
                loadStateView.showRetry();
                return;
            }
            titleView.setText(field(live, "title"));
            bodyView.setText(field(live, "source"));
            loadStateView.showNormal();
        });
    }
}

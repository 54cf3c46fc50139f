package com.tortemex.news2.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Topic page: shows the title of the topic item named by the "id" extra, loaded from the news server. */
public class TopicDetailActivity extends PlainScreenActivity {

    @Override
    protected void show(Intent intent) {
        String id = idOf(intent.getStringExtra("id"));
        if (TextUtils.isEmpty(id)) {
            return;
        }
        load("/api/doc?id=" + Uri.encode(id), topic -> {
            titleView.setText(topic != null ? field(topic, "title") : id);
            bodyView.setText(topic != null ? field(topic, "source") : "");
        });
    }
}

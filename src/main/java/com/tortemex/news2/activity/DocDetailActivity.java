package com.tortemex.news2.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Document page: the id comes from the link extra (an item id or a server URL) or from a deep link
 * such as comifengnewsclient://doc/ID; shows the item's title and body from the news server.
 */
public class DocDetailActivity extends PlainScreenActivity {

    @Override
    protected void show(Intent intent) {
        String link = intent.getStringExtra("extra.com.ifeng.news2.id");
        Uri data = intent.getData();
        if (TextUtils.isEmpty(link) && data != null) {
            link = data.toString();
        }
        String id = idOf(link);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        load("/api/doc?id=" + Uri.encode(id), doc -> {
            if (doc == null) {
                bodyView.setText(id);
                return;
            }
            titleView.setText(field(doc, "title"));
            String body = field(doc, "body");
            String byline = field(doc, "source") + "  " + field(doc, "updateTime");
            bodyView.setText(TextUtils.isEmpty(body) ? byline.trim() : byline.trim() + "\n\n" + body);
        });
    }
}

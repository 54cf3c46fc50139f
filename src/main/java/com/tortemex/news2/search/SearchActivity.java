package com.tortemex.news2.search;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tortemex.news2.activity.PlainScreenActivity;

/** Search page: the titles that the news server finds for the "query" extra. */
public class SearchActivity extends PlainScreenActivity {

    @Override
    protected void show(Intent intent) {
        final String query = intent.getStringExtra("query");
        if (TextUtils.isEmpty(query)) {
            return;
        }
        titleView.setText(query);
        load("/api/search?q=" + Uri.encode(query), data -> {
            StringBuilder text = new StringBuilder();
            if (data != null && data.get("list") instanceof JsonArray) {
                for (JsonElement item : data.getAsJsonArray("list")) {
                    text.append(field(item.getAsJsonObject(), "title")).append('\n');
                }
            }
            bodyView.setText(text.toString().trim());
        });
    }
}

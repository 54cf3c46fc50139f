/*
 * Opens a user's page through openUserMain, which start also uses. show then makes two chained
 * requests: the profile, and then, from inside its callback, the follow list, so the second begins
 * only after the first answers. The title gets the nickname, or the uid when the profile fails;
 * the body gets one followid per line.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A user's page: the user named by the "ifeng.user.main.guid" extra, with the name and the
 * accounts the user follows, loaded from the news server.
 */
public class UserMainActivity extends PlainScreenActivity {

    /**
     * Does nothing with a null context or an empty guid.
     */
    public static void openUserMain(Context context, String guid, String ref) {
        if (context == null || TextUtils.isEmpty(guid)) {
            return;
        }
        Intent intent = new Intent(context, UserMainActivity.class);
        intent.putExtra("ifeng.user.main.guid", guid);
        intent.putExtra("ref", ref);
        // A context that is not an Activity has no task to join, so the page needs its own task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The position argument is ignored.
     */
    public static void start(Context context, String guid, String ref, int position) {
        openUserMain(context, guid, ref);
    }

    @Override
    protected void show(Intent intent) {
        final String uid = intent.getStringExtra("ifeng.user.main.guid");
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        load("/api/user?uid=" + Uri.encode(uid), user -> {
            titleView.setText(user != null ? field(user, "nickname") : uid);
            // Runs even when the profile load failed, so the follows can still appear.
            load("/api/follow/list?uid=" + Uri.encode(uid), this::showFollows);
        });
    }

    private void showFollows(JsonObject data) {
        // A missing or non-array "list", or a failed load, gives an empty list and so an empty
        // body; trim() drops the last newline.
        JsonArray list = data != null && data.get("list") instanceof JsonArray ? data.getAsJsonArray("list") : new JsonArray();
        StringBuilder text = new StringBuilder();
        for (JsonElement e : list) {
            text.append(field(e.getAsJsonObject(), "followid")).append('\n');
        }
        bodyView.setText(text.toString().trim());
    }
}

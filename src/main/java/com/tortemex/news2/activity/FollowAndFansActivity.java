/*
 * launch packs its five arguments into intent extras and starts the screen from the given context,
 * and start only forwards to it. Of those extras, the screen shows just follow_id, through the
 * plain form's list of extras.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.Intent;

/** The follow and fans lists of the account in the "follow_id" extra. */
public class FollowAndFansActivity extends PlainScreenActivity {

    public static void launch(Context context, String authorLoginId, String followId, String ref, boolean isFuns, int flag) {
        Intent intent = new Intent(context, FollowAndFansActivity.class);
        intent.putExtra("author_login_id", authorLoginId);
        intent.putExtra("follow_id", followId);
        intent.putExtra("ref", ref);
        // is_funs and flag ride along in the intent, and nothing here reads them.
        intent.putExtra("is_funs", isFuns);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    public static void start(Context context, String authorLoginId, String followId, String ref, boolean isFuns, int flag) {
        launch(context, authorLoginId, followId, ref, isFuns, flag);
    }

    @Override
    protected String[] shownExtras() {
        return new String[] {"follow_id"};
    }
}

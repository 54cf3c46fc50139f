package unnamed;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortemex.news2.IfengNewsApp;

/**
 * Tells the app's screens that a follow changed: a local broadcast with the (prefixed) id and the
 * new state, so pages that show the same account or column update their buttons.
 */
public class FollowChangeNotifier {
    public static final String ACTION = "com.tortemex.news2.action.FOLLOW_CHANGED";
    public static final String EXTRA_ID = "follow_id";
    public static final String EXTRA_FOLLOWED = "followed";

    public static void notifyFollowed(String id) {
        send(id, true);
    }

    public static void notifyUnfollowed(String id) {
        send(id, false);
    }

    private static void send(String id, boolean followed) {
        if (IfengNewsApp.getInstance() == null) {
            return;
        }
        Intent intent = new Intent(ACTION);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_FOLLOWED, followed);
        LocalBroadcastManager.getInstance(IfengNewsApp.getInstance()).sendBroadcast(intent);
    }
}

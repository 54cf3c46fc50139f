/*
 * Posts an ongoing notification in the push channel whose text joins two keywords with " | ".
 * Tapping it opens IfengTabMainActivity with a flag extra set. show and cancel share a single
 * notification id, so each show replaces the previous notification and cancel removes it.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.tortemex.news2.NotificationInfo;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.SearchKeyWord;

import java.util.List;

/**
 * The resident notification that shows two hot search words; a tap opens the main screen.
 */
public class HotSearchNotifier {

    /**
     * Serves both as the notification id and as the PendingIntent request code.
     */
    static final int NOTIFICATION_ID = 0x4853;
    private final Context context;

    public HotSearchNotifier(Context context, List<SearchKeyWord> keyWords) {
        // Only the application context is kept, so the notifier does not hold on to a screen.
        this.context = context.getApplicationContext();
    }

    public void show(String firstKey, String secondKey) {
        NotificationInfo info = NotificationInfo.create().setChannel(NotificationInfo.NotifyChannel.PUSH).build(context);
        Intent intent = new Intent(context, IfengTabMainActivity.class);
        // The extra tells the main screen that it was opened from this notification.
        intent.putExtra("notifition_hot_search_card_is_click", true);
        PendingIntent pending = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, info.getChannelId())
                .setSmallIcon(R.drawable.main_hot_search_notify)
                .setContentTitle(context.getString(R.string.main_hot_search_title))
                .setContentText(firstKey + " | " + secondKey)
                .setOngoing(true)
                .setContentIntent(pending);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, and then nothing is posted.
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    public void cancel() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }
}

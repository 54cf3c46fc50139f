/*
 * Shows a sign-in reminder notification when the sign action broadcast arrives. Tapping it opens
 * MallDetailActivity with AppConfig.signTaskUrl as the "URL" extra. The time shown is stored under
 * "last_sign_notificatino_time", the same key SignWork reads before its own reminder.
 */
package com.tortemex.news2.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.NotificationInfo;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;

import unnamed.AppConfig;
import unnamed.PreferenceUtil;

public class SignBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null){
            // Only the "com.tortemex.news2.action.SIGN" action shows the notification; a null intent
            // or any other action does nothing.
            if(TextUtils.equals(intent.getAction(),"com.tortemex.news2.action.SIGN")){
                showSignNotification(context);
           }
        }
    }


    /**
     * Posts on the push channel from NotificationInfo. The status-bar icon is icon_notification on
     * Android 5.0 and later, unless Build.MANUFACTURER matches either listed name ignoring case;
     * in that case, or on older versions, the app icon is kept.
     */
    public void showSignNotification(Context context){
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationInfo notificationInfo =  NotificationInfo.create().setChannel(NotificationInfo.NotifyChannel.PUSH).build(IfengNewsApp.getInstance());
        Intent launch = new Intent(context, MallDetailActivity.class);
        launch.putExtra("URL", AppConfig.signTaskUrl);
        // FLAG_UPDATE_CURRENT with request code 101 reuses any existing pending intent for that
        // code and replaces its extras with the current URL.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, 101, launch, PendingIntent.FLAG_UPDATE_CURRENT);
        int smallIcon = R.drawable.icon;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && !"OPPO".equalsIgnoreCase(android.os.Build.MANUFACTURER)
                && !"samsung".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            smallIcon = R.drawable.icon_notification; // 状态栏小图片
        }
        Notification notification = new NotificationCompat.Builder(context,notificationInfo.getChannelId())
                .setContentIntent(pendingIntent)
                .setSmallIcon(smallIcon)
                .setContentTitle(context.getString(R.string.sign_to_earn_gold))
                .setContentText(context.getString(R.string.time_to_sign_in))
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .build();
        if (manager != null) {
            // Id 100 means a later reminder from this receiver replaces the earlier one instead of
            // stacking; a null manager skips posting but the time is still stored.
            manager.notify(100, notification);
        }
        PreferenceUtil.putLong(IfengNewsApp.getInstance(), "last_sign_notificatino_time", System.currentTimeMillis());
    }

}

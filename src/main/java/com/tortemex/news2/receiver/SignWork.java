/*
 * WorkManager work that posts the same sign-in reminder as SignBroadCastReceiver, gated on the
 * setting, the shared last-shown time and the hour. doWork shows the reminder only when all checks
 * pass; otherwise it returns retry, so WorkManager runs it again later under its backoff policy.
 */
package com.tortemex.news2.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.NotificationInfo;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;

import java.util.Calendar;
import java.util.Locale;

import unnamed.AppConfig;
import unnamed.DateUtil;
import unnamed.PreferenceUtil;

public class SignWork extends Worker {

    public SignWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        // All three must hold: reminders enabled, the stored time not today per DateUtil, and hour
        // of day 12 or later. Locale.CHINA sets the calendar locale while the time zone stays the
        // default. At 11:59 the work retries; at 12:00 it shows.
        Boolean isSignNotification = PreferenceUtil.isSignNotificationEnabled(IfengNewsApp.getInstance());
        Long signNotificationTime = PreferenceUtil.getLong(IfengNewsApp.getInstance(), "last_sign_notificatino_time", 0L);
        int current_hour = Calendar.getInstance(Locale.CHINA).get(Calendar.HOUR_OF_DAY);
        if(isSignNotification && !DateUtil.isToday(signNotificationTime) && current_hour >= 12){
            showSignNotification(IfengNewsApp.getInstance());
            // Success is returned even when showSignNotification exits early for an empty task
            // URL. That case ends the work with no reminder and no stored time.
            return ListenableWorker.Result.success();
        }else {
            return ListenableWorker.Result.retry();
        }
    }

    public void showSignNotification(Context context){
        // The stored "gold_task_url" only gates the reminder: an empty value skips it, while the
        // tap target below uses AppConfig.signTaskUrl.
        String task_url = PreferenceUtil.getString(IfengNewsApp.getInstance(),"gold_task_url","");
        if(TextUtils.isEmpty(task_url)){
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationInfo notificationInfo =  NotificationInfo.create().setChannel(NotificationInfo.NotifyChannel.PUSH).build(IfengNewsApp.getInstance());
        Intent launch = new Intent(context, MallDetailActivity.class);
        launch.putExtra("URL", AppConfig.signTaskUrl);
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, 1001, launch, PendingIntent.FLAG_UPDATE_CURRENT);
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
            // Id 1000 and request code 1001 differ from the receiver's 100 and 101, so the two
            // reminders neither replace each other nor share a pending intent.
            manager.notify(1000, notification);
        }
        // This is the time doWork hands to DateUtil.isToday on later runs, which keeps further
        // reminders from showing the same day.
        PreferenceUtil.putLong(IfengNewsApp.getInstance(), "last_sign_notificatino_time", System.currentTimeMillis());
    }

}

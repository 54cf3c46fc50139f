/*
 * Sends a periodic heartbeat statistic, with scheduleHeartBeat as the entry point. Below Android
 * 6.0 it sends one heartbeat broadcast restricted to this package. Otherwise it replaces pending
 * tagged work with one WorkManager job whose delay counts from the last beat. Each run records the
 * beat, stores its time under "lastTime" in default shared preferences, and enqueues the next run
 * a full interval later, so the chain sustains itself.
 */
package com.tortemex.news2.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.tortemex.news2.util.StatisticUtil;

import java.util.concurrent.TimeUnit;

import unnamed.AppConfig;
import unnamed.HeartBeatHelper;
import unnamed.ContextUtil;

/**
 * 心跳方案：Android 6.0 以下发送广播，6.0 及以上使用定时任务。
 */

public class HeartBeatWork extends Worker {

    /**
     * 心跳间隔（毫秒），调试环境为10秒
     */
    public static final long heartBeatInterval = AppConfig.isDebug ? 10000 : 60 * 60 * 1000 * 2;

    /**
     * 运行心跳统计任务
     *
     * @param context context
     */
    public static void scheduleHeartBeat(Context context) {
        context = ContextUtil.obtain(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                Intent heartBeatIntent = new Intent("com.tortemex.news2.action.HEART_BEAT");
                heartBeatIntent.setPackage(context.getPackageName());
                context.sendBroadcast(heartBeatIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Cancelling by tag first keeps repeated calls from stacking several chains of
                // heartbeat work.
                WorkManager.getInstance().cancelAllWorkByTag("ifeng_heart_beat");
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(HeartBeatWork.class)
                        .addTag("ifeng_heart_beat")
                        .setInitialDelay(computeDelay(context.getApplicationContext()), TimeUnit.MILLISECONDS).build();
                WorkManager.getInstance().enqueue(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the time left until one interval has passed since the stored beat. The interval is
     * 10,000 ms in debug and 60*60*1000*2 = 7,200,000 ms otherwise. Example: a beat 1,800,000 ms
     * ago gives 7,200,000 − 1,800,000 = 5,400,000 ms. With no stored time the default is now, so
     * elapsed is 0 and the full interval is used. A negative elapsed time, or one of a full
     * interval or more, also gives the full interval.
     */
    private static long computeDelay(Context context) {
        long delay = heartBeatInterval;
        long now = System.currentTimeMillis();
        long lastTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("lastTime", now);
        long elapsedTime = now - lastTime;
        if (elapsedTime >= 0 && elapsedTime < heartBeatInterval) {
            delay = heartBeatInterval - elapsedTime;
        }
        return delay;
    }

    public HeartBeatWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        long now = System.currentTimeMillis();
        StatisticUtil.record(StatisticUtil.StatisticRecordAction.hb, "tm=" + now / 1000);
        // Stored before rescheduling so that computeDelay sees this beat if scheduleHeartBeat runs
        // again.
        preferences.edit().putLong("lastTime", now).apply();
        try {
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(HeartBeatWork.class)
                    .setInitialDelay(heartBeatInterval, TimeUnit.MILLISECONDS)
                    .addTag("ifeng_heart_beat")
                    .build();
            WorkManager.getInstance().enqueue(request);
        } catch (Exception ignored) {
        }
        // The next run is queued before the helper runs, and enqueue failures are swallowed, so
        // this method always reports success.
        if (HeartBeatHelper.shouldRun(getApplicationContext())) {
            HeartBeatHelper.run();
        }
        return ListenableWorker.Result.success();
    }
}

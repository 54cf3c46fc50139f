package com.tortemex.news2.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import unnamed.PreferenceUtil;

/**
 * A periodic job (every 15 minutes, on any network) that wakes the app on systems that allow it;
 * each run only notes its time, the wake-up itself keeps the push connection.
 */
public class KeepAliveJobService extends JobService {

    static final int JOB_ID = 0x4b41;
    static final long PERIOD_MILLIS = 15 * 60 * 1000L;

    public static void schedule(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, KeepAliveJobService.class))
                .setPeriodic(PERIOD_MILLIS)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        scheduler.schedule(job);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        PreferenceUtil.put(this, "keep_alive_last_run", System.currentTimeMillis());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}

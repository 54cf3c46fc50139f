/*
 * Runs the sign-in reminder and heartbeat workers through WorkManager against a NewsServer shared
 * by the class, polling each request's WorkInfo while idling the main looper. The reminder depends
 * on a preference switch and on the local hour. The hour is steered by swapping the JVM's default
 * time zone, which is restored afterwards. The heartbeat is judged by the statistics the server
 * received and by a follow-up request under the same tag.
 */
package com.tortemex.news2.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import newsserver.NewsServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PreferenceUtil;

/** The background jobs as WorkManager runs them (IfengNewsApp initialises WorkManager): the daily sign-in reminder and the heartbeat statistic. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {

    private static final NewsServer server = new NewsServer();

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("news.server", server.start());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("news.server");
    }

    /** A time zone in which the local hour now is {@code hour}. */
    private static void localHour(int hour) {
        // This is the current UTC hour taken from epoch milliseconds, so no time zone plays a
        // part.
        int utc = (int) ((System.currentTimeMillis() / 3600000L) % 24);
        // Java's % keeps the sign, so the +24 and the second % bring the difference into 0..23;
        // for example, hour 9 at 20 UTC gives -11 % 24 = -11, then 13.
        int offset = ((hour - utc) % 24 + 24) % 24;
        // Offsets above 12 are made negative to stay in the -11..12 range; 13 becomes -11, and 20
        // UTC minus 11 hours is 9 local.
        if (offset > 12) offset -= 24;
        // The %+03d format writes a sign and two digits, for example GMT-11:00 or GMT+05:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    private static WorkInfo run(Context ctx, OneTimeWorkRequest request) throws Exception {
        WorkManager wm = WorkManager.getInstance(ctx);
        wm.enqueue(request).getResult().get(10, TimeUnit.SECONDS);
        WorkInfo info = null;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            info = wm.getWorkInfoById(request.getId()).get(10, TimeUnit.SECONDS);
            // The loop stops once the work has finished, or once it is queued again after at least
            // one attempt, as a retry leaves it; otherwise about five seconds pass and the last,
            // unfinished WorkInfo is returned.
            if (info.getState().isFinished() || info.getRunAttemptCount() > 0 && info.getState() == WorkInfo.State.ENQUEUED) break;
            Thread.sleep(25);
        }
        return info;
    }

    @Test
    public void signWorkRemindsOnlyAfterNoonWhenEnabled() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        PreferenceUtil.putString(ctx, "gold_task_url", "http://127.0.0.1/task");
        TimeZone saved = TimeZone.getDefault();
        try {
            localHour(9);
            // In the morning the work neither finishes nor reminds, and ends back in ENQUEUED
            // after its attempt.
            assertEquals(WorkInfo.State.ENQUEUED, run(ctx, new OneTimeWorkRequest.Builder(SignWork.class).build()).getState());
            assertNull("no reminder in the morning", shadowOf(nm).getNotification(1000));

            localHour(13);
            // The switch lives in the preferences file named after the package plus _preferences,
            // and commit writes it before the work runs.
            ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                    .edit().putBoolean("sign_notification", false).commit();
            run(ctx, new OneTimeWorkRequest.Builder(SignWork.class).build());
            assertNull("no reminder when switched off", shadowOf(nm).getNotification(1000));

            ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                    .edit().putBoolean("sign_notification", true).commit();
            assertEquals(WorkInfo.State.SUCCEEDED, run(ctx, new OneTimeWorkRequest.Builder(SignWork.class).build()).getState());
            Notification shown = shadowOf(nm).getNotification(1000);
            assertNotNull("reminder after noon", shown);
            assertEquals(ctx.getString(com.tortemex.news2.R.string.sign_to_earn_gold), shadowOf(shown).getContentTitle().toString());
        } finally {
            // The default zone is shared by the whole JVM, so it is restored even when an
            // assertion fails.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void heartBeatReachesTheServerAndSchedulesTheNext() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        OneTimeWorkRequest beat = new OneTimeWorkRequest.Builder(HeartBeatWork.class).addTag("ifeng_heart_beat").build();
        assertEquals(WorkInfo.State.SUCCEEDED, run(ctx, beat).getState());
        boolean sent = false;
        for (int i = 0; i < 200 && !sent; i++) {
            // Each recorded statistic is URL-decoded before the heartbeat record is looked for,
            // and the server is polled for up to about five seconds.
            for (String s : server.statistics()) sent |= java.net.URLDecoder.decode(s, "UTF-8").contains("type=hb$tm=");
            Thread.sleep(25);
        }
        assertTrue("heartbeat statistic at the server: " + server.statistics(), sent);
        List<WorkInfo> queued = WorkManager.getInstance(ctx).getWorkInfosByTag("ifeng_heart_beat").get(10, TimeUnit.SECONDS);
        boolean next = false;
        // A heartbeat still ENQUEUED under the tag must be the next one, since the one run above
        // has SUCCEEDED.
        for (WorkInfo w : queued) next |= w.getState() == WorkInfo.State.ENQUEUED;
        assertTrue("next heartbeat queued", next);
    }
}

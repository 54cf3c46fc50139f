/*
 * Hands each receiver its event the way the system would: vendor push callbacks are invoked
 * directly, and broadcasts are sent through the application and delivered by idling the main
 * looper. The network and battery receivers are registered with their own intent filters and
 * observed through listeners. The push and sign-in paths are checked through the server's recorded
 * tokens and statistics, the posted notification's content intent, and the chain of started
 * activities. One NewsServer serves the whole class through the news.server property.
 */
package com.tortemex.news2.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.jaltavia.system.receiver.BatteryReceiver;
import com.jaltavia.system.receiver.NetworkReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.push.MeizuPushReceiver;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.push.VivoPushReceiver;
import com.tortemex.news2.util.StatisticUtil;
import com.vivo.push.model.UPSNotificationMessage;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import newsserver.NewsServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.AppConfig;
import unnamed.BatteryListener;
import unnamed.NetworkChangeListener;
import unnamed.PreferenceUtil;

/** The push receivers (token, clicked push), the sign-in broadcast, the network and the battery receivers, as the system hands them their events. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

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

    @Test
    public void eachVendorsPushTokenReachesThePushServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each vendor receiver is called directly, as the push SDK would call it on registration.
        new VivoPushReceiver().onReceiveRegId(app, "vivo-reg-1");
        PushSwitchStatus status = new PushSwitchStatus();
        status.setPushId("flyme-id-1");
        new MeizuPushReceiver().onPushStatus(app, status);
        // The server is polled for up to about five seconds until both tokens have arrived.
        for (int i = 0; i < 200 && server.pushTokens().size() < 2; i++) Thread.sleep(25);
        List<String> tokens = server.pushTokens();
        // Each token is recorded with a vendor prefix: vivo for the Vivo id, flyme for the Meizu
        // id.
        assertTrue(tokens.toString(), tokens.contains("vivo:vivo-reg-1"));
        assertTrue(tokens.toString(), tokens.contains("flyme:flyme-id-1"));
    }

    @Test
    public void signBroadcastShowsTheSignInNotificationThatOpensTheTaskPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Restricting the broadcast to the app's own package keeps it among the app's receivers,
        // and the idle below delivers it.
        app.sendBroadcast(new Intent("com.tortemex.news2.action.SIGN").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(100);
        assertNotNull(n);
        // The saved intent behind the notification's PendingIntent shows where a tap leads.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MallDetailActivity.class.getName(), open.getComponent().getClassName());
        // A tap opens the mall page with AppConfig's sign task URL as its URL extra.
        assertEquals(AppConfig.signTaskUrl, open.getStringExtra("URL"));
    }

    @Test
    public void networkChangesReachTheReceiversListeners() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<>();
        NetworkReceiver receiver = new NetworkReceiver();
        receiver.addListener(new NetworkChangeListener() {
            @Override
            public void onNetworkLost(NetworkInfo info) {
                heard.add("lost");
            }

            @Override
            public void onWifiConnected(NetworkInfo info) {
                heard.add("wifi");
            }

            @Override
            public void onMobileConnected(NetworkInfo info) {
                heard.add("mobile");
            }
        });
        // The receiver is registered with its own filter, so the test also checks that the filter
        // covers CONNECTIVITY_ACTION.
        app.registerReceiver(receiver, receiver.getIntentFilter());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the first broadcast reports a loss; the wifi info set next makes
        // the second report wifi, and mobile is never heard.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[lost, wifi]", heard.toString());
    }

    @Test
    public void batteryChangesReachTheReceiversListeners() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<>();
        BatteryReceiver receiver = new BatteryReceiver();
        receiver.addListener(new BatteryListener() {
            @Override
            public void onLevelChanged(int level) {
                heard.add(level + "%");
            }

            @Override
            public void onStatusChanged(int status) {
                heard.add("status " + status);
            }
        });
        app.registerReceiver(receiver, receiver.getIntentFilter());
        // The level is scaled, so 45 of a scale of 50 is reported as 90 percent, followed by the
        // charging status.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50)
                .putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[90%, status " + BatteryManager.BATTERY_STATUS_CHARGING + "]", heard.toString());
    }

    @Test
    public void aClickedVivoPushOpensThePushedArticleThroughTheMainScreenAndRecordsTheOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is stored before the main screen is built from the push's intent.
        PreferenceUtil.put(app, "privacy_agreed", true);
        Map<String, String> push = new HashMap<>();
        push.put("aid", "doc_1001");
        push.put("type", "doc");
        push.put("staticId", "ucms_1001");
        UPSNotificationMessage message = new UPSNotificationMessage();
        message.setParams(push);
        new VivoPushReceiver().onNotificationMessageClicked(app, message);
        // The click first starts the main screen, which then carries the push on to the article.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(IfengTabMainActivity.class.getName(), main.getComponent().getClassName());

        ActivityController<IfengTabMainActivity> screen = Robolectric.buildActivity(IfengTabMainActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent article = shadowOf(app).getNextStartedActivity();
        // The article may be started through the application or through the activity, so both
        // recorded queues are checked.
        if (article == null) article = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(DocDetailActivity.class.getName(), article.getComponent().getClassName());
        // Only the article id is looked for, anywhere in the extras, not under a particular key.
        assertTrue(article.getExtras().toString(), article.getExtras().toString().contains("doc_1001"));
        // Logs are flushed before polling; the loop then checks the decoded statistics for up to
        // about five seconds for the open record, which carries the staticId, not the aid.
        StatisticUtil.flushLogs(app);
        String sent = "";
        for (int i = 0; i < 200 && !sent.contains("type=openpush$aid=ucms_1001"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            sent = URLDecoder.decode(server.statistics().toString(), StandardCharsets.UTF_8.name());
        }
        assertTrue(sent, sent.contains("type=openpush$aid=ucms_1001"));
        // The activity is taken through the rest of its lifecycle so it is not left running.
        screen.pause().stop().destroy();
    }
}

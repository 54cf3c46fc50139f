/*
 * Exercises the audio features against one NewsServer shared by the whole class, whose address
 * reaches the app through the news.server property. The album page is built from an intent
 * carrying an album detail, then checked against its texts and the server's episode and follow
 * data. The playlist player gets album JSON fetched straight from the server and is observed
 * through its status broadcasts. AudioService is driven through its binder while ShadowMediaPlayer
 * fakes the media lengths, and its static state is reset after each test.
 */
package com.tortemex.news2.listen_audio;

import static com.tortemex.news2.Screens.find;
import static com.tortemex.news2.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.audio.AudioBean;
import com.tortemex.news2.bean.AudioDetailItem;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.AudioDetailPresenter;
import unnamed.AudioPlayer;

/**
 * The FM album page with the server's episodes and its subscribe button, the playlist player
 * (a paid episode refused, next), and AudioService playing with its notification, progress and floating control.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    private static final NewsServer server = new NewsServer();

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("news.server", server.start());
    }

    /** AudioService keeps its playing state in statics, which outlive the test's app. */
    @After
    public void forgetPlayingAudio() {
        AudioService.isPlaying = false;
        AudioService.isPaused = false;
        AudioService.isPrepared = false;
        AudioService.currentAudio = null;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("news.server");
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // This runs up to 400 rounds of pending main-looper work with a 25 ms sleep each, about
        // ten seconds, so work posted to the main thread gets to run between checks.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    private static String get(String path) throws Exception {
        // Reads the server's answer directly, outside the app, so tests can check what the server
        // stored or build a bean from its data.
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static FmAlbumActivity openAlbum() {
        // Gson accepts the unquoted names and single-quoted strings here; the detail supplies the
        // title, cover URL and play count the page shows.
        AudioDetailItem detail = new Gson().fromJson("{programId:'album_1',programName:'Morning Briefing',"
                + "audioData:{resourceListCount:'2',programInfo:{programName:'Morning Briefing',author:'News Desk',"
                + "programImg:'https://images.example/audio/briefing.jpg',listenNumShow:'25600',isEnd:'0',programStatus:0}}}",
                AudioDetailItem.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FmAlbumActivity.class)
                .putExtra("fm.program.content", detail).putExtra("ifeng.page.attribute.id", "fm_home");
        return Robolectric.buildActivity(FmAlbumActivity.class, intent).setup().get();
    }

    @Test
    public void albumPageShowsTheAlbumAndTheServersEpisodes() throws Exception {
        FmAlbumActivity page = openAlbum();
        View root = page.getWindow().getDecorView();
        assertTrue(texts(root).contains("Morning Briefing"));
        // The listenNumShow value 25600 is expected to show as 2万, the count in ten-thousands with
        // the remainder dropped, since 2.56 rounded would give 3.
        assertTrue(texts(root).contains("2万次播放"));
        // The cover comes through news.server, the intro tab shows the server's description, the tab labels stand apart.
        waitFor("the cover and the description", () -> texts(root).contains("The news in ten minutes")
                && ((ImageView) page.findViewById(R.id.fm_album_info_img)).getDrawable() instanceof BitmapDrawable);
        View intro = find(root, "简介");
        // Adding each label's parent offset puts both edges one level further out, so the second
        // label must begin right of where the first ends; overlapping labels fail this.
        assertTrue(find(root, "节目").getLeft() + ((View) find(root, "节目").getParent()).getLeft()
                > intro.getRight() + ((View) intro.getParent()).getLeft());
        ((ViewPager) page.findViewById(R.id.fm_album_acti_viewpager)).setCurrentItem(1);
        // The episodes are on the pager's second page, selected just above, before the wait for
        // their titles.
        waitFor("the episodes", () -> texts(root).contains("Monday briefing") && texts(root).contains("Tuesday briefing"));
    }

    @Test
    public void subscribingTheAlbumIsStoredByTheServer() throws Exception {
        FmAlbumActivity page = openAlbum();
        page.findViewById(R.id.fm_album_info_sub_wrapper).performClick();
        // The follow list is queried under this device id, or with an empty uid when the id is
        // unset, so the album must have been stored under the same value.
        String uid = Settings.Secure.getString(page.getContentResolver(), Settings.Secure.ANDROID_ID);
        waitFor("the subscription", () -> page.findViewById(R.id.fm_album_info_unsub).getVisibility() == View.VISIBLE);
        assertTrue(get("/api/follow/list?uid=" + (uid == null ? "" : uid)).contains("album_1"));
    }

    private static AudioBean album(String id) throws Exception {
        // The server wraps the album in a data member, and only that member is turned into the
        // AudioBean the player takes.
        JsonObject answer = JsonParser.parseString(get("/api/audio/album?id=" + id)).getAsJsonObject();
        return new Gson().fromJson(answer.get("data"), AudioBean.class);
    }

    private static List<Integer> statuses() {
        final List<Integer> heard = new ArrayList<>();
        // Registered on the application, so every status broadcast with this action is collected
        // in arrival order; a missing status extra is recorded as -1.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getIntExtra("key_play_status", -1));
            }
        }, new IntentFilter("action_player_status_changed_ina"));
        return heard;
    }

    @Test
    public void aPaidEpisodeIsRefusedWithItsStatus() throws Exception {
        List<Integer> heard = statuses();
        AudioPlayer player = new AudioPlayer();
        player.setAudioBean(album("album_2"));
        player.playAudio("track_21", 0);
        // One idle delivers the queued broadcast before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // For the album_2 track the player reports 5 right after playAudio, and exactly one
        // broadcast carries it.
        assertEquals(5, player.getPlayStatus());
        assertEquals("[5]", heard.toString());
    }

    @Test
    public void thePlaylistPlaysPausesAndGoesToTheNextEpisode() throws Exception {
        // Every data source is given as 600000 ms long with no preparation delay, so the shadow
        // player can prepare the server's URLs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        List<Integer> heard = statuses();
        AudioPlayer player = new AudioPlayer();
        player.setAudioBean(album("album_1"));
        player.playAudio("track_11", 0);
        waitFor("playing", () -> player.getPlayStatus() == 2);
        player.pausePlayback();
        // Pausing changes the status at once, so no wait is needed here.
        assertEquals(3, player.getPlayStatus());
        player.playNextOrStop(false);
        waitFor("the next episode playing", () -> player.getPlayStatus() == 2);
        assertEquals("Tuesday briefing", player.getCurrentRsource().getResourceTitle());
        // Traced: 1 then 2 as the first episode starts, 3 on pause, then 1 and 2 again as Tuesday
        // briefing, the entry after track_11, starts.
        assertEquals("[1, 2, 3, 1, 2]", heard.toString());
    }

    @Test
    public void audioServicePlaysWithItsNotificationAndReportsProgress() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        AudioService.AudioBinder binder = (AudioService.AudioBinder) service.onBind(new Intent());
        final List<String> events = new ArrayList<>();
        AudioService.registerListener(new AudioService.ProgressListener() {
            public void onAudioStarted(AudioPlayInfoBean audio) { events.add("started " + audio.getTitle()); }
            public void onAudioPaused() { events.add("paused"); }
            public void onAudioChanged(AudioPlayInfoBean audio) { }
            public void onAudioResumed() { events.add("resumed"); }
            public void onAudioStopped() { }
            public void onBufferingUpdate2(int percent) { }
            // Only the first progress report is recorded, so the event list is the same however
            // many updates arrive.
            public void onProgressUpdate(int curPosition, int duration) { if (!events.contains("progress")) events.add("progress"); }
            public void onPlaybackCompleted() { }
        });
        AudioPlayInfoBean audio = new AudioPlayInfoBean();
        audio.setTitle("Monday briefing");
        audio.setAudioUrl(server.baseUrl() + "/media/mon.mp3");
        // The duration is a string, 600, which matches the provider's 600000 ms when read in
        // seconds.
        audio.setDuration("600");
        binder.play(audio);
        waitFor("playing", binder::isPlayingAudio);
        // The notification under id 125 is waited for below, as it may appear after playback has
        // started.
        assertNotNull("in the foreground", shadowOf(service).getLastForegroundNotification());
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> shadowOf(nm).getNotification(125) != null);
        Notification shown = shadowOf(nm).getNotification(125);
        // The notification's RemoteViews are inflated into a throwaway frame so its texts can be
        // read like any view.
        View content = shown.contentView.apply(service, new FrameLayout(service));
        assertTrue(texts(content).contains("Monday briefing"));
        waitFor("progress", () -> events.contains("progress"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Any bindService from the host to AudioService now gets this running service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(host, AudioService.class), binder);
        AudioDetailControlView control = new AudioDetailControlView(host);
        host.addContentView(control, new ViewGroup.LayoutParams(200, 200));
        // The presenter is created only for its effect on the control: the wait below expects the
        // control to show the playing title.
        new AudioDetailPresenter(host, control);
        waitFor("the floating control", () -> control.getVisibility() == View.VISIBLE
                && texts(control).contains("Monday briefing"));
        control.findViewById(R.id.ttsPlayOrPause).performClick();
        assertTrue(binder.isPausedAudio());
        // Progress appears once despite many updates, and resumed never appears, since playback
        // was only started and then paused.
        assertEquals("[started Monday briefing, progress, paused]", events.toString());
    }

    @Test
    public void aTapOnTheFloatingControlWidensItAndAnotherNarrowsIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AudioDetailControlView control = new AudioDetailControlView(host);
        host.addContentView(control, new ViewGroup.LayoutParams(200, 200));
        new AudioDetailPresenter(host, control);
        control.performClick();
        // 500 ms of main-looper time lets the widening finish before the state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(control.isExpanded());
        control.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(control.isExpanded());
        // Once collapsed, the close button is gone again.
        assertEquals(View.GONE, control.findViewById(R.id.ttsClose).getVisibility());
    }

    @Test
    public void theNotificationStaysGoneWhenTheServiceStopsRightAfterAPause() throws Exception {
        // Services of earlier tests stay in AudioService's static listener list and would post
        // notification 125 themselves; only this test's service is listened to.
        java.lang.reflect.Field listeners = AudioService.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // The controller is kept so the service can be destroyed through its lifecycle right after
        // the pause.
        ServiceController<AudioService> controller = Robolectric.buildService(AudioService.class).create();
        AudioService.AudioBinder binder = (AudioService.AudioBinder) controller.get().onBind(new Intent());
        AudioPlayInfoBean audio = new AudioPlayInfoBean();
        audio.setTitle("Monday briefing");
        audio.setAudioUrl(server.baseUrl() + "/media/mon.mp3");
        audio.setDuration("600");
        binder.play(audio);
        NotificationManager nm = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> shadowOf(nm).getNotification(125) != null);

        binder.pause();
        controller.destroy();
        // Running 200 ms of pending main-thread work means any notification update queued by the
        // pause has posted before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(shadowOf(nm).getNotification(125));
    }
}

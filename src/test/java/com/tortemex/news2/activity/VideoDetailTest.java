/*
 * Drives the video detail page under Robolectric against a local NewsServer, whose address each
 * test stores in the news.server system property and teardown clears. Every test opens the page
 * through open, which builds the intent LinkRouter makes for a phvideo link. It then polls:
 * waitFor and waitUntil alternate short real sleeps, which give background threads time, with
 * idling the main looper, which runs what they posted. play instead advances only the looper's
 * clock, so playback time passes without real waiting. Page contents are read by walking the view
 * tree for shown TextViews, and collection state through CollectionManager's singleton.
 */
package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import unnamed.AppConfig;
import unnamed.CollectionManager;
import unnamed.LinkRouter;

/**
 * The video page, opened with the intent LinkRouter builds for a "phvideo" link, against the
 * server replacement; the player runs through the video SDK stand-in on the media the server serves,
 * its clock driven by Robolectric's main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    /**
     * JUnit makes a new instance for each test method, so each test starts and stops its own
     * server.
     */
    private final NewsServer server = new NewsServer();

    @Before
    public void startServer() throws Exception {
        // The value start returns is set before any page opens, so the page can read it when it
        // loads.
        System.setProperty("news.server", server.start());
    }

    @After
    public void stopServer() {
        // autoNextMillis is a static that one test sets to 3000, so it is put back here or it
        // would carry into later tests in the same JVM.
        AppConfig.autoNextMillis = -1;
        System.clearProperty("news.server");
        server.stop();
    }

    /**
     * Builds the same Extension a phvideo link carries, with the video id as its url. setup()
     * takes the activity through create, start and resume, so it has already begun loading when it
     * is returned.
     */
    private static VideoDetailActivity open(String id) {
        Extension link = new Extension();
        link.setType("phvideo");
        link.setUrl(id);
        Intent intent = LinkRouter.buildIntent(RuntimeEnvironment.getApplication(), link, 1, null);
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
    }

    /**
     * Depth-first, appends each shown TextView's text plus a newline. A hidden group is still
     * walked, but its TextViews fail isShown because that checks every ancestor, so they are left
     * out.
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Runs the main looper until the page shows the expected text, or 5 s pass; returns the page's texts. */
    private static String waitFor(VideoDetailActivity page, String expected) throws InterruptedException {
        // Sleeps 50 ms before each of up to 300 rounds, so it gives up after at least 15 s of
        // sleeping. It does not fail on a timeout: it returns the last texts it read, and the
        // caller's assertions report them.
        String shown = "";
        for (int i = 0; i < 300 && !shown.contains(expected); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder out = new StringBuilder();
            texts(page.getWindow().getDecorView(), out);
            shown = out.toString();
        }
        return shown;
    }

    /** Runs the main looper (and the background loaders) until the condition holds, or fails after 15 s. */
    private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before sleeping, so a condition that already holds returns after
        // one idle. Otherwise it makes up to 300 rounds of 50 ms before throwing an AssertionError
        // that names what was awaited.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lets the given playing time pass on the main looper's clock. */
    private static void play(long seconds) {
        // idleFor moves the main looper's clock forward and runs every task that falls due. Player
        // positions read after it reflect that simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static MediaPlayerFrameLayout startedPlayer(VideoDetailActivity page) throws InterruptedException {
        MediaPlayerFrameLayout player = page.findViewById(R.id.video_target);
        // Waits on both a playing state and a positive duration, so callers never read the
        // duration or position before the player reports them.
        waitUntil("playing", () -> player.isPlaying() && player.getDuration() > 0);
        return player;
    }

    private static String title(VideoDetailActivity page) {
        return ((TextView) page.findViewById(R.id.video_title)).getText().toString();
    }

    /** The row of the detail list that shows the text. */
    private static View row(VideoDetailActivity page, String text) {
        // Looks only at the list's current children, so a row not yet laid out gives null. The
        // auto-next test polls on exactly that.
        ViewGroup list = page.findViewById(R.id.lv_video_detail_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder out = new StringBuilder();
            texts(list.getChildAt(i), out);
            if (out.toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void showsTheVideoWithItsRelatedVideosAndCollects() throws Exception {
        VideoDetailActivity page = open("video_3003");
        // waitFor's result is passed as each assertion's message, so a failure prints everything
        // the page showed.
        String shown = waitFor(page, "Storm front moves east");
        assertTrue(shown, shown.contains("Kitchen basics, episode 1: knives"));
        assertTrue(shown, shown.contains("Storm front moves east: forecast explained"));
        assertTrue(shown, shown.contains("How a violin is made, start to finish"));

        // The same button toggles: the first click collects the video, the second removes it. idle
        // runs whatever the click posted before the check.
        page.findViewById(R.id.bottom_collection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CollectionManager.getInstance().isCollected("video_3003", null));
        page.findViewById(R.id.bottom_collection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CollectionManager.getInstance().isCollected("video_3003", null));
    }

    @Test
    public void playsPausesAndResumes() throws Exception {
        VideoDetailActivity page = open("video_3003");
        MediaPlayerFrameLayout player = startedPlayer(page);
        // The served media's duration is in milliseconds, here 300_000, that is five minutes.
        assertEquals(300_000, player.getDuration());
        // The start position is read rather than assumed to be 0.
        long start = player.getCurrentPosition();
        play(5);
        // Uses >= so any extra progress from the idles is tolerated. Starting at 1000, the
        // position must reach at least 6000.
        assertTrue(player.getCurrentPosition() >= start + 5000);

        View playPause = player.findViewById(R.id.start);
        playPause.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        // While paused, five more seconds on the clock must leave the position exactly where it
        // stopped.
        long paused = player.getCurrentPosition();
        play(5);
        assertEquals(paused, player.getCurrentPosition());

        playPause.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        play(5);
        // Resuming continues from the paused position, not from the start.
        assertTrue(player.getCurrentPosition() >= paused + 5000);
    }

    /** A pause asked of the player's controls stops the playing video. */
    @Test
    public void theControlsPauseThePlayingVideo() throws Exception {
        MediaPlayerFrameLayout player = startedPlayer(open("video_3003"));
        player.getMediaController().pause(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
    }

    /** From an episode of a series to a video of no series: the info bar shows the new video and its source. */
    @Test
    public void aRelatedVideoOpensInThePage() throws Exception {
        VideoDetailActivity page = open("video_3003");
        waitFor(page, "How a violin is made");
        // The click loads the related video into the same activity. So the test polls the title
        // view instead of opening a new page.
        row(page, "How a violin is made").performClick();
        waitUntil("the related video's page", () -> title(page).equals("How a violin is made, start to finish"));
        assertEquals("Crafts", ((TextView) page.findViewById(R.id.detail_author_tv)).getText().toString());
        MediaPlayerFrameLayout player = startedPlayer(page);
        // The new id and its 480_000 ms duration show that the player itself switched media, not
        // only the info bar.
        assertEquals("video_3002", player.getPlayingVideoInfo().getId());
        assertEquals(480_000, player.getDuration());
    }

    /** After a related video is opened, the collect button collects that video, not the one before. */
    @Test
    public void aRelatedVideoIsCollectedOnItsOwn() throws Exception {
        VideoDetailActivity page = open("video_3003");
        waitFor(page, "How a violin is made");
        page.findViewById(R.id.bottom_collection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CollectionManager.getInstance().isCollected("video_3003", null));

        // Collects video_3003 first, then opens video_3002. Both ids end up collected, which
        // proves the second click targets the new video and does not toggle the first one off.
        row(page, "How a violin is made").performClick();
        waitUntil("the related video's page", () -> title(page).equals("How a violin is made, start to finish"));
        startedPlayer(page);
        page.findViewById(R.id.bottom_collection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CollectionManager.getInstance().isCollected("video_3002", null));
        assertTrue(CollectionManager.getInstance().isCollected("video_3003", null));
    }

    /** A long phone: the page opens with the info bar and the list below the player, whose controls sit in its bars. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void onALongScreenTheListLiesBelowThePlayerAndTheControlsInTheirBars() throws Exception {
        // Connectivity is set before the page opens, so it is in place when the page starts.
        onWifi();
        VideoDetailActivity page = open("video_3003");
        waitFor(page, "Storm front moves east");
        MediaPlayerFrameLayout player = startedPlayer(page);
        // The info bar's title must start at or below the player's bottom edge.
        assertTrue(top(page.findViewById(R.id.video_title)) >= top(player) + player.getHeight());

        play(5);   // the controls hide by themselves; a tap on the player shows them
        View title = player.findViewById(R.id.title), time = player.findViewById(R.id.current);
        View start = player.findViewById(R.id.start), seek = player.findViewById(R.id.seekbar);
        assertFalse(title.isShown() || time.isShown() || start.isShown());
        player.getMediaController().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(title.isShown() && time.isShown() && start.isShown() && seek.isShown());
        // Checks the vertical order inside the player: title above the play button, the button
        // above the time, and the time within the player's bottom edge.
        assertTrue(top(title) + title.getHeight() <= top(start));
        assertTrue(top(start) + start.getHeight() <= top(time));
        // The time and the seek bar must be centred on the same line within 2 px. A time view at
        // top 1000 with height 40 centres at 1020, so the seek bar's centre must fall between 1018
        // and 1022.
        assertEquals(top(time) + time.getHeight() / 2, top(seek) + seek.getHeight() / 2, 2);
        assertTrue(top(time) + time.getHeight() <= top(player) + player.getHeight());
    }

    private static void onWifi() {
        // Makes the shadow ConnectivityManager report a connected Wi-Fi network as the active one.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static int top(View view) {
        // getLocationOnScreen fills x then y; only y is returned.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    @Test
    public void theEndCountsDownToTheNextVideoAndCountsThePlay() throws Exception {
        // The 3000 ms countdown matches the play(3) that later fires the switch to the next video.
        AppConfig.autoNextMillis = 3000;
        onWifi();
        VideoDetailActivity page = open("video_3001");
        // Waits for the related row, so the page already knows which video comes next before
        // playback reaches the end.
        waitUntil("the related rows", () -> row(page, "How a violin is made, start to finish") != null);
        MediaPlayerFrameLayout started = startedPlayer(page);

        // To one second past the end (the player starts at its default position, not at 0).
        play((started.getDuration() - started.getCurrentPosition()) / 1000 + 1);
        // Integer division truncates, so the play above lands less than one second past the end.
        // For a duration of 300000 and a position of 1200: 298800 / 1000 + 1 = 299 s, ending at
        // 300200, which is 200 ms past the end.
        View tip = page.findViewById(R.id.video_next_tip_wrap);
        assertTrue(tip.isShown());
        assertEquals("How a violin is made, start to finish",
                ((TextView) page.findViewById(R.id.video_next_title)).getText().toString());
        // The play statistic goes to the server in the background.
        for (int i = 0; i < 300 && !detail("video_3001").contains("\"playTime\":\"1521\""); i++) {
            // The report goes out on a background thread, so plain sleeps are enough here without
            // idling the looper. The loop polls the server's own detail JSON for up to 300 × 50
            // ms.
            Thread.sleep(50);
        }
        assertTrue(detail("video_3001").contains("\"playTime\":\"1521\""));

        // Three seconds use up the countdown set above.
        play(3);
        // The page reuses the same player view for the next video.
        MediaPlayerFrameLayout player = page.findViewById(R.id.video_target);
        waitUntil("the next video", () -> player.getPlayingVideoInfo() != null
                && "video_3002".equals(player.getPlayingVideoInfo().getId()) && player.isPlaying()
                && player.getDuration() > 0);
        assertEquals(480_000, player.getDuration());
        assertFalse(tip.isShown());
    }

    /** Media the server does not have: the player shows the failure and its retry. */
    @Test
    public void missingMediaShowsTheFailureAndItsRetry() throws Exception {
        VideoDetailActivity page = open("video_3901");
        MediaPlayerFrameLayout player = page.findViewById(R.id.video_target);
        // The null check covers the time before the player's error views are in the tree.
        waitUntil("the player's error", () -> player.findViewById(R.id.error_retry) != null
                && player.findViewById(R.id.error_retry).isShown());
        assertTrue(((TextView) player.findViewById(R.id.err_code)).getText().toString().startsWith("Playback failed"));
        assertEquals("Retry", ((TextView) player.findViewById(R.id.error_retry)).getText().toString());
    }

    @Test
    public void anUnknownVideoShowsTheErrorState() throws Exception {
        VideoDetailActivity page = open("video_9999");
        // The page text must also contain the retry tip string from resources, besides the failure
        // text.
        String shown = waitFor(page, "Loading failed");
        assertTrue(shown, shown.contains(page.getString(R.string.load_retry_tip)));
    }

    private String detail(String guid) throws Exception {
        // Reads the server's raw detail JSON as UTF-8. try-with-resources closes the stream.
        try (InputStream in = new URL(server.baseUrl() + "/api/video/detail?guid=" + guid).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

}

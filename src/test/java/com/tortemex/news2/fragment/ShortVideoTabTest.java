/*
 * Exercises NewSmallVideoFragment against an in-process NewsServer whose base URL is published
 * through the "news.server" property and kept in base. openTab adds the tab to a host and waits,
 * through waitFor, until the first video's title is among the window's shown texts. Tests then
 * read the pager's position, which video a holder is playing (playing), and the server's like
 * count (likes). The first test reaches the tab through a link and the main screen instead of
 * openTab.
 */
package com.tortemex.news2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonParser;
import com.tortemex.news2.R;
import com.tortemex.news2.Screens;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.SmallVideoDetailViewHolder;
import com.tortemex.news2.short_video.RecyclerViewPager;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import unnamed.AppConfig;
import unnamed.LinkRouter;
import unnamed.PreferenceUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The short-video tab, made as the main screen's short-video tab makes it (no arguments, so the
 * short-video channel), against the server replacement. The double tap is the player controller's call.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTabTest {

    private final NewsServer server = new NewsServer();

    @Before
    public void startServer() throws Exception {
        // Kept in base, which likes uses to build its status URL.
        base = server.start();
        System.setProperty("news.server", base);
    }

    @After
    public void stopServer() {
        System.clearProperty("news.server");
        server.stop();
    }

    /**
     * Collects the text of shown TextViews, one per line. isShown needs the view and all its
     * ancestors to be visible, so texts on hidden pages are skipped.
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

    /**
     * Polls up to 100 times, sleeping 50 ms and then idling the main looper before reading the
     * window. It returns the last text read even if the expected text never appeared, so callers
     * assert with it as the message.
     */
    private static String waitFor(AppCompatActivity host, String expected) throws InterruptedException {
        String shown = "";
        for (int i = 0; i < 100 && !shown.contains(expected); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder out = new StringBuilder();
            texts(host.getWindow().getDecorView(), out);
            shown = out.toString();
        }
        return shown;
    }

    /** Adds the tab to the host as the main screen does and waits until its first video shows. */
    private static NewSmallVideoFragment openTab(AppCompatActivity host) throws InterruptedException {
        // Made with no arguments, and added synchronously with commitNow under
        // android.R.id.content with the tag "svideoplay".
        NewSmallVideoFragment tab = (NewSmallVideoFragment) Fragment.instantiate(host, NewSmallVideoFragment.class.getName());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "svideoplay").commitNow();
        String shown = waitFor(host, "Street dancer's one-minute routine");
        assertTrue(shown, shown.contains("Street dancer's one-minute routine"));
        return tab;
    }

    private String base;

    /** The like count the server replacement keeps for the video. */
    private int likes(String id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/api/like/status?id=" + id).openConnection();
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Reads data.count from the server's JSON status reply for this id.
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("count").getAsInt();
        }
    }

    private static String playing(RecyclerViewPager list, int position) {
        SmallVideoDetailViewHolder holder = (SmallVideoDetailViewHolder) list.findViewHolderForAdapterPosition(position);
        VideoInfo info = holder.videoTarget.getPlayingVideoInfo();
        // null when the holder has no playing info or its URL is null; otherwise the playing
        // video's id.
        return info == null || info.getUrl() == null ? null : info.getId();
    }

    /**
     * A feed link to the bottom tab bottomNavSVideo opens the main screen on the short-video tab: the bottom
     * navigation that the server served to an earlier main screen has that tab.
     */
    @Test
    public void aLinkToTheShortVideoBottomTabOpensIt() throws Exception {
        // Set before the activity is built. The loop then waits up to about five seconds for
        // AppConfig.configurationInfo to be filled, so the bottom navigation the server served is
        // known.
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "privacy_agreed", true);
        IfengTabMainActivity feed = Robolectric.buildActivity(IfengTabMainActivity.class).setup().get();
        for (int i = 0; i < 100 && AppConfig.configurationInfo == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Extension link = new Extension();
        link.setType("bottomNav");
        link.setNavId("bottomNavSVideo");
        // The router starts a new activity rather than switching tabs. Its intent is used to build
        // a second main screen, which must open on the short-video tab.
        LinkRouter.startByExtension(feed, link);
        Intent intent = shadowOf(feed).getNextStartedActivity();
        IfengTabMainActivity main = Robolectric.buildActivity(IfengTabMainActivity.class, intent).setup().get();
        String shown = waitFor(main, "Street dancer's one-minute routine");
        assertTrue(shown, shown.contains("Street dancer's one-minute routine"));
        assertTrue(main.getCurrentFragment() instanceof NewSmallVideoFragment);
        assertTrue(shown, shown.contains("Short video"));
    }

    @Test
    public void showsTheChannelsShortVideosPlaysThePageItSettlesOnLikesOnDoubleTapAndLoadsMoreAtTheEnd()
            throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewSmallVideoFragment tab = openTab(host);
        RecyclerViewPager list = host.findViewById(R.id.short_video_list);
        // The first page holds four videos; the pager rests on position 0 and plays short_4001.
        assertEquals(4, list.getItemCount());
        assertEquals(0, list.getCurrentPosition());
        assertEquals("short_4001", playing(list, 0));

        // Two seconds of looper time let the smooth scroll settle, after which position 1 plays
        // short_4002.
        list.smoothScrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, list.getCurrentPosition());
        assertEquals("short_4002", playing(list, 1));

        assertEquals(0, likes("short_4002"));
        // The double tap likes the current video. The server count is polled for up to about 2.5 s
        // without idling the looper; the holder then shows "7".
        tab.onDoubleClick();
        for (int i = 0; i < 100 && likes("short_4002") == 0; i++) {
            Thread.sleep(25);
        }
        assertEquals(1, likes("short_4002"));
        SmallVideoDetailViewHolder holder = (SmallVideoDetailViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("7", holder.likeText.getText().toString());

        // After settling on position 2 of four, the item count is polled until it leaves 4. It
        // must then be 5.
        list.smoothScrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int i = 0; i < 100 && list.getItemCount() == 4; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, list.getItemCount());
    }

    @Test
    public void reportInTheShareDialogOpensTheReportPage() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        openTab(host);
        RecyclerViewPager list = host.findViewById(R.id.short_video_list);
        // The share button on the first video opens a dialog. Its "Report" entry is found by its
        // text and must start AdDetailActivity.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Report").performClick();
        Intent report = shadowOf(host).getNextStartedActivity();
        assertEquals(AdDetailActivity.class.getName(), report.getComponent().getClassName());
    }
}

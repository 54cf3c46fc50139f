package com.tortemex.news2.activity;

import static com.tortemex.news2.Screens.waitFor;
import static com.tortemex.news2.Screens.texts;
import static com.tortemex.news2.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;

import newsserver.NewsServer;
import unnamed.AppConfig;

/**
 * The immersive video list, against the news server replacement: opened on a video it lists
 * the other videos of that video's channel, a pull to refresh loads the first page again, the end of
 * the list loads the next page, a tap on the bottom bar opens the video's detail page, and on Wi-Fi the
 * selected video plays at the top until the list scrolls it away, then the row in the middle of the list plays.
 * (Written before the big cycle compiled: it waits in src/test/java-cycle until it does.)
 */
@RunWith(RobolectricTestRunner.class)
public class VideoImmersionActivityTest {

    private final NewsServer server = new NewsServer();
    private ActivityController<VideoImmersionActivity> controller;
    private VideoImmersionActivity activity;

    @Before
    public void start() throws Exception {
        System.setProperty("news.server", server.start());
        // On Wi-Fi, where the page starts videos by itself.
        ConnectivityManager network = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), VideoImmersionActivity.class)
                .putExtra("extra.com.ifeng.news2.video.id", "video_3002")
                .putExtra("extra.com.ifeng.news2.video.title", "How a violin is made, start to finish")
                .putExtra("extra.com.ifeng.news2.video.url", "https://video.news.example/media/violin.mp4")
                .putExtra("extra.com.ifeng.news2.video.static_id", "ucms_3002");
        controller = Robolectric.buildActivity(VideoImmersionActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        System.clearProperty("news.server");
        server.stop();
    }

    private List<String> listTexts() {
        return texts(activity.findViewById(R.id.immersion_recyclerview));
    }

    /** The titles of the list's video rows (the header's player shows its own video's title). */
    private List<String> rowTitles() {
        RecyclerView list = activity.findViewById(R.id.immersion_recyclerview);
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.big_img_video_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The texts of the list scrolled to its end, as a user sees a page added below the screen. */
    private List<String> listTextsAtEnd() {
        RecyclerView list = activity.findViewById(R.id.immersion_recyclerview);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return listTexts();
    }

    /** The rows' titles read light on the dark list; after the server's last page the list says it has no more. */
    @Test
    public void listsTheChannelsOtherVideosAndLoadsTheNextPageUpToTheEnd() throws Exception {
        waitFor("the first page", () -> listTexts().contains("Kitchen basics, episode 1: knives"));
        assertFalse(rowTitles().contains("How a violin is made, start to finish"));
        assertFalse(listTexts().contains("Glacier calving, close up"));
        TextView title = (TextView) find(activity.findViewById(R.id.immersion_recyclerview), "Kitchen basics, episode 1: knives");
        assertTrue(Color.luminance(title.getCurrentTextColor()) > 0.5f);

        waitFor("the second page", () -> listTextsAtEnd().contains("Glacier calving, close up"));
        waitFor("the end of the list", () -> listTextsAtEnd().contains("No more videos"));
        assertFalse(listTexts().contains("Loading failed. Tap to retry"));
    }

    @Test
    public void pullToRefreshLoadsTheFirstPageAgain() throws Exception {
        waitFor("the first page", () -> listTexts().contains("Kitchen basics, episode 1: knives"));
        activity.loadPage(2, 2);
        waitFor("the second page", () -> listTextsAtEnd().contains("Glacier calving, close up"));

        activity.onRefresh();
        waitFor("the refreshed list", () -> !listTexts().contains("Glacier calving, close up")
                && listTexts().contains("Kitchen basics, episode 1: knives"));
    }

    @Test
    public void aTapOnTheBottomBarOpensTheVideosDetailPage() throws Exception {
        waitFor("the first page", () -> listTexts().contains("Kitchen basics, episode 1: knives"));
        activity.findViewById(R.id.rl_bottom).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Opened from a list row, which hands over the video's source: a tap on follow follows it. */
    @Test
    public void aTapOnFollowFollowsTheVideosSource() throws Exception {
        AppConfig.subscriptions.clear();
        SubscribeBean source = new SubscribeBean();
        source.setId("crafts");
        source.setName("Crafts");
        source.setType("weMedia");
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(VideoImmersionActivity.class, new Intent(controller.getIntent())
                .putExtra("extra.com.ifeng.news2.video.subscribe", source)).setup();
        activity = controller.get();
        TextView follow = activity.findViewById(R.id.btn_video_sub);
        waitFor("the follow button", () -> follow.isShown());
        follow.performClick();
        waitFor("the source followed", () -> follow.getText().toString().equals(activity.getString(R.string.string_followed)));
        AppConfig.subscriptions.clear();
    }

    @Test
    public void theSelectedVideoPlaysUntilTheListScrollsItAwayThenTheMiddleRowPlays() throws Exception {
        waitFor("the first page", () -> listTexts().contains("Kitchen basics, episode 1: knives"));
        RecyclerView list = activity.findViewById(R.id.immersion_recyclerview);
        View header = list.getChildAt(0);
        MediaPlayerFrameLayout player = header.findViewById(R.id.video_target);
        waitFor("the selected video to play", () -> player.isPlaying() && player.getDuration() == 480_000
                && "video_3002".equals(player.getPlayingVideoInfo().getId()));
        long position = player.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(player.getCurrentPosition() >= position + 2000);

        list.smoothScrollBy(0, header.getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("the player to be released", () -> !player.isPlaying() && player.getPlayingVideoInfo() == null);

        // A row further the row in the middle of the list plays; one more row and the next one plays instead.
        list.smoothScrollBy(0, list.getChildAt(1).getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MediaPlayerFrameLayout middle = middleRowPlayer(list);
        waitFor("the middle row to play", () -> middle.isPlaying() && playingUrl(middle).endsWith("/stock.mp4"));
        waitFor("the next page", () -> listTexts().contains("Glacier calving, close up"));

        list.smoothScrollBy(0, ((View) middle.getParent()).getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MediaPlayerFrameLayout next = middleRowPlayer(list);
        waitFor("the next row to play", () -> next.isPlaying() && playingUrl(next).endsWith("/glacier.mp4"));
        assertFalse(middle.isPlaying());
    }

    private static MediaPlayerFrameLayout middleRowPlayer(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getTop() <= list.getHeight() / 2 && row.getBottom() > list.getHeight() / 2) {
                return row.findViewById(R.id.video_target);
            }
        }
        throw new AssertionError("no row in the middle of the list");
    }

    private static String playingUrl(MediaPlayerFrameLayout player) {
        return player.getPlayingVideoInfo() == null ? "" : player.getPlayingVideoInfo().getUrl();
    }
}

/*
 * Opens the series page from the intent LinkRouter.buildIntent makes for a videoSeries link, on a
 * 320×360 dp screen with Wi-Fi as the active network. Helpers read back what the page shows. texts
 * gathers the shown text lines, and waitFor polls them until a string appears. playing asks the
 * player view for its current video id. markedInBar and checkedInDialog report which episode the
 * bar row and the episode dialog mark. The test moves forward with onEnd and back with a tap,
 * checking after each step that the player, bar and dialog agree.
 */
package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import unnamed.LinkRouter;

/**
 * The collection (series) page, opened with the intent LinkRouter builds for a "videoSeries" link,
 * against the server replacement. The screen is a short one: the page holds back the next episode once
 * the comments have come into view, and with the related videos not shown yet they sit right below the
 * episodes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h360dp")
public class VideoCollectionTest {

    private final NewsServer server = new NewsServer();

    @Before
    public void startServer() throws Exception {
        // The phone is on Wi-Fi, where the next episode plays by default.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available Wi-Fi network is set before the server starts and before any page
        // is opened.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        System.setProperty("news.server", server.start());
    }

    @After
    public void stopServer() {
        System.clearProperty("news.server");
        server.stop();
    }

    /**
     * The collection id is spliced into the ext JSON as crowdId, so col_1 gives
     * {"crowdId":"col_1"}.
     */
    private static VideoCollectionDetailActivity open(String collectionId) {
        Extension link = new Extension();
        link.setType("videoSeries");
        link.setExt("{\"crowdId\":\"" + collectionId + "\"}");
        Intent intent = LinkRouter.buildIntent(RuntimeEnvironment.getApplication(), link, 1, null);
        return Robolectric.buildActivity(VideoCollectionDetailActivity.class, intent).setup().get();
    }

    /**
     * Appends each shown TextView's text plus a newline, in tree order. A title followed by its
     * description therefore shows as consecutive lines, and hidden text views add nothing.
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
     * Polls at most 100 times, each a 50 ms sleep plus a looper idle, about 5 seconds. It returns
     * the last snapshot whether or not expected appeared, leaving the assertion to the caller.
     */
    private static String waitFor(VideoCollectionDetailActivity page, String expected) throws InterruptedException {
        String shown = "";
        for (int i = 0; i < 100 && !shown.contains(expected); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder out = new StringBuilder();
            texts(page.getWindow().getDecorView(), out);
            shown = out.toString();
        }
        return shown;
    }

    /**
     * Null when the player has no video info.
     */
    private static String playing(VideoCollectionDetailActivity page) {
        VideoInfo info = ((MediaPlayerFrameLayout) page.findViewById(R.id.video_target)).getPlayingVideoInfo();
        return info == null ? null : info.getId();
    }

    /** Whether the bar's row of the episode shows the playing mark. */
    private static boolean markedInBar(VideoCollectionDetailActivity page, int episode) {
        // Looks up the row by adapter position, so that row must be bound, then checks whether its
        // playing mark is visible.
        RecyclerView list = page.findViewById(R.id.rv_video_anthology);
        return list.findViewHolderForAdapterPosition(episode).itemView
                .findViewById(R.id.layout_video_playing).getVisibility() == View.VISIBLE;
    }

    /** The episode the episode dialog (opened from the bar's count) shows checked. */
    private static int checkedInDialog(VideoCollectionDetailActivity page) {
        // Clicking the episode count opens the dialog, and the idle lets it show before the latest
        // dialog is read.
        page.findViewById(R.id.txt_collection_anthology_num).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int checked = dialog.getListView().getCheckedItemPosition();
        // Dismissed and idled, so the page is back to its plain state for the next step.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return checked;
    }

    @Test
    public void showsTheCollectionPlaysTheFirstEpisodeTheTappedOneAndTheNextAtTheEnd() throws Exception {
        VideoCollectionDetailActivity page = open("col_1");
        // Waiting for the second episode's title means the episode list has loaded before anything
        // is checked.
        String shown = waitFor(page, "episode 2: stocks");
        // The title and description must be consecutive shown lines, because texts writes one line
        // per view.
        assertTrue(shown, shown.contains("Kitchen Basics\nA short cooking course in episodes\n"));
        assertTrue(shown, shown.contains("Kitchen basics, episode 1: knives"));
        assertEquals("video_3003", playing(page));
        assertTrue(markedInBar(page, 0));
        // On Wi-Fi the player does not say it plays on mobile data.
        assertFalse(page.findViewById(R.id.flow_toast).isShown());

        // Calling onEnd directly stands in for playback finishing. On Wi-Fi, video_3004 is then
        // expected to take over.
        page.onEnd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("video_3004", playing(page));
        assertTrue(markedInBar(page, 1));
        assertFalse(markedInBar(page, 0));
        // The dialog's checked position is zero-based, so 1 is the second episode.
        assertEquals(1, checkedInDialog(page));

        RecyclerView list = page.findViewById(R.id.rv_video_anthology);
        // Tapping row 0 goes back to the first episode, and the bar and the dialog must follow.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("video_3003", playing(page));
        assertTrue(markedInBar(page, 0));
        assertEquals(0, checkedInDialog(page));
    }
}

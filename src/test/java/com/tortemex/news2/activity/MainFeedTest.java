/*
 * Runs IfengTabMainActivity against a NewsServer: a pull reloads the feed, the feed survives the
 * channel panel, a start without a server offers a retry, and the data set's skin colours the
 * screen. Each test calls start itself instead of using a @Before step. For the unreachable case
 * start stops the server at once, and serverUp later restarts it on the same port taken from the
 * "news.server" property. waitFor runs the main looper while answers arrive on other threads.
 */
package com.tortemex.news2.activity;

import static com.tortemex.news2.Screens.find;
import static com.tortemex.news2.Screens.texts;
import static com.tortemex.news2.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;
import com.tortemex.news2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import newsserver.NewsServer;
import unnamed.PreferenceUtil;
import unnamed.SkinManager2;

/**
 * The main feed as a new user meets it: a pull reloads the feed, the feed stays after the
 * channel panel (opened by its "+" button), a start without the server offers a retry, and the skin of
 * the data set (data/mainscreen-skin.json) is downloaded, checked, unpacked and applied.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFeedTest {

    /**
     * The title of the first story in the headlines feed.
     */
    private static final String FIRST_STORY = "City council approves new river park";

    private final NewsServer server = new NewsServer();
    /**
     * Set by start and read by screen() and the tests.
     */
    private IfengTabMainActivity activity;

    @After
    public void stop() {
        System.clearProperty("news.server");
        server.stop();
    }

    /** Starts the main screen; with {@code reachable} false the server's port answers nothing until {@link #serverUp}. */
    private void start(boolean reachable) throws Exception {
        String url = server.start();
        if (!reachable) {
            // Starting then stopping yields a real port on which nothing answers, and the app is
            // still pointed at that address.
            server.stop();
        }
        System.setProperty("news.server", url);
        // The preference is stored before the activity is built.
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "privacy_agreed", true);
        activity = Robolectric.buildActivity(IfengTabMainActivity.class).setup().get();
    }

    private void serverUp() throws Exception {
        String url = System.getProperty("news.server");
        // Takes the port after the last ':' of the stored address, so an address ending in
        // ":40123" restarts the server on 40123, where the app already points.
        server.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
    }

    private View screen() {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void pullingTheFeedDownFromARowLoadsItAgain() throws Exception {
        start(true);
        waitFor("the headlines feed", () -> texts(screen()).contains(FIRST_STORY));
        PullRefreshRecyclerView list = activity.findViewById(R.id.head_channel_list);
        View row = find(screen(), FIRST_STORY);
        // Climbs from the title's text view to the list's direct child, the row.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        assertTrue(row.isClickable());   // the row, not the list, takes the down event
        long firstPages = firstPageRequests();
        // getLeft and getTop are relative to the list, so x and y are the row's centre in the
        // list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All four events go to the list: a down, moves 300 and 600 pixels lower, and an up at the
        // bottom.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + 600, 0));
        assertTrue("the refresh opens", list.isRefreshing());
        // Counts first-page requests from before the pull, so the wait needs a new request and a
        // closed refresh.
        waitFor("the feed request of the pull and its answer", () -> firstPageRequests() > firstPages && !list.isRefreshing());
        assertTrue(texts(screen()).contains(FIRST_STORY));
    }

    /** The requests for the first page of a feed that the server has received. */
    private long firstPageRequests() {
        // Matches page=1 as a whole parameter, at the start or after '&' and followed by '&' or
        // the end. "id=x&page=1" counts and "page=10" does not.
        return server.feedRequests().stream().filter(q -> q.matches("(.*&)?page=1(&.*)?")).count();
    }

    @Test
    public void theFeedStaysAfterTheChannelPanel() throws Exception {
        start(true);
        waitFor("the headlines feed", () -> texts(screen()).contains(FIRST_STORY));
        find(screen(), "+").performClick();
        // The close view exists only while the panel shows, so the wait on null marks it closed.
        waitFor("the channel panel", () -> activity.findViewById(R.id.close) != null);
        activity.findViewById(R.id.close).performClick();
        waitFor("the panel closed", () -> activity.findViewById(R.id.close) == null);
        waitFor("the headlines feed again", () -> texts(screen()).contains(FIRST_STORY));
    }

    @Test
    public void withoutTheServerTheNewsTabOffersARetry() throws Exception {
        start(false);
        waitFor("the failure text", () -> find(screen(), "Loading failed. Tap to retry") != null);
        // The server comes back only after the failure text shows, so the retry click reaches a
        // live server.
        serverUp();
        ((View) find(screen(), "Loading failed. Tap to retry").getParent()).performClick();
        waitFor("the channels and the feed", () -> texts(screen()).containsAll(java.util.Arrays.asList("Headlines", FIRST_STORY)));
        assertTrue(find(screen(), "Loading failed. Tap to retry") == null);
    }

    @Test
    public void theSkinOfTheDataSetColoursTheTabsAndTheStrip() throws Exception {
        SkinManager2.INSTANCE.restoreSkin(true);   // the skin objects outlive each test's application: the default look first
        start(true);
        // The strip's background becomes a BitmapDrawable once the skin is applied.
        waitFor("the skin's strip", () -> activity.findViewById(R.id.news_channel_strip_scroll).getBackground() instanceof BitmapDrawable);
        // The "News" tab takes its text colour from the skin.
        assertEquals(Color.parseColor("#1565C0"), ((TextView) find(screen(), "News")).getCurrentTextColor());
    }
}

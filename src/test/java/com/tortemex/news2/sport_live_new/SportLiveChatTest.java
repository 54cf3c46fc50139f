/*
 * Runs the sports live screen against a local news server and checks the ids in its chat list.
 * Setup starts the server and points the "news.server" property at it before the activity is
 * built, and teardown clears the user session, the property and the server. Three helpers support
 * the test: one finds the first view of a type depth-first, one polls a condition while advancing
 * the main looper, and one reads item ids off the adapter. The single test checks the first page,
 * pages to the end of the list, then signs a user in, sends a message and waits for it to appear
 * on top.
 */
package com.tortemex.news2.sport_live_new;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.tortemex.news2.sport_live_new.entity.SportLiveNewForChatItem;
import com.tortemex.news2.widget.ChannelList;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserSession;

/**
 * The chat tab of a sports live page shows the newest messages (empty ones left out),
 * the older ones below as the list's end shows, and a newer message on top at the next refresh;
 * a signed-in user's message goes out under the user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class SportLiveChatTest {

    /**
     * A fresh server per test instance; start() returns the base address that the property
     * carries.
     */
    private final NewsServer server = new NewsServer();
    private SportLiveNewActivity screen;

    @Before
    public void start() throws Exception {
        // The property is set before the activity is built, so any request made during setup() can
        // already use this address.
        System.setProperty("news.server", server.start());
        // The match id and title go in as intent extras under these literal keys.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportLiveNewActivity.class)
                .putExtra("extra.com.ifeng.news2.id", "match_3001").putExtra("extra.com.ifeng.news2.title", "Blue vs Red");
        // setup() takes the activity through create, start and resume and makes it visible.
        screen = Robolectric.buildActivity(SportLiveNewActivity.class, intent).setup().get();
    }

    @After
    public void stop() {
        // The session is written directly by the test, so it is cleared here and the next test
        // starts with no signed-in user.
        UserSession.getInstance().edit().clear().commit();
        System.clearProperty("news.server");
        server.stop();
    }

    /**
     * A depth-first, pre-order search: it returns the view itself when it matches, otherwise the
     * first match among its children in index order, or null when none matches. This is why the
     * test gets the first EditText and the first Button under the decor view.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Tries at most 200 times. Each miss sleeps 25 ms of real time, which gives background threads
     * time to run, and advances the main looper's clock by 20 ms, so posted and delayed tasks run.
     * On timeout it returns quietly, and the assertion that follows is what fails.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Casts each adapter item to SportLiveNewForChatItem; an item of any other type throws
     * ClassCastException.
     */
    private List<String> ids(ListAdapter adapter) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((SportLiveNewForChatItem) adapter.getItem(i)).getId());
        }
        return ids;
    }

    @Test
    public void showsTheNewestThenOlderAndNewerMessages() throws Exception {
        ChannelList list = find(screen.getWindow().getDecorView(), ChannelList.class);
        // Waits until the adapter exists and holds at least one row, which marks the first page as
        // loaded.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> expected = new ArrayList<>();
        // Expected ids run newest first from 123 down to 101, leaving out 121, which gives 22 ids.
        for (int id = 123; id >= 101; id--) {
            if (id != 121) {
                expected.add(String.valueOf(id));
            }
        }
        // The first page holds the nine newest ids: 123, 122, then 120 down to 114.
        assertEquals(expected.subList(0, 9), ids(list.getAdapter()));
        assertEquals("Three points!", ((SportLiveNewForChatItem) list.getAdapter().getItem(0)).getContent());

        // Runs at most five rounds and stops early once all 22 rows are in. Each round selects the
        // last row to reach the end of the list, then waits for the count to grow.
        for (int i = 0; i < 5 && list.getAdapter().getCount() < 22; i++) {
            // The count is copied into an effectively final local so that the lambda can compare
            // against it.
            int shown = list.getAdapter().getCount();
            list.setSelection(shown - 1);
            waitFor(() -> list.getAdapter().getCount() > shown);
        }
        assertEquals(expected, ids(list.getAdapter()));

        // Returns to the top of the list before sending.
        list.setSelection(0);
        // Seeds the signed-in user straight into the session; the test expects the nickname to be
        // used as the sender's name.
        UserSession.getInstance(screen).edit().putString("uid", "u_2").putString("nickname", "Ben").commit();
        find(screen.getWindow().getDecorView(), EditText.class).setText("Blue all the way");
        find(screen.getWindow().getDecorView(), Button.class).performClick();
        // A real sleep gives the send's background work time to run. The looper is then advanced
        // 15 s, so delayed main-thread tasks, such as a timed refresh, come due.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // 22 loaded rows plus the one sent message make 23.
        waitFor(() -> list.getAdapter().getCount() == 23);
        SportLiveNewForChatItem newest = (SportLiveNewForChatItem) list.getAdapter().getItem(0);
        assertEquals("124", newest.getId());
        assertEquals("Blue all the way", newest.getContent());
        assertEquals("Ben", newest.getUname());   // the signed-in writer, not "Guest"
    }
}

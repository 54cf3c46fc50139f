// PENDING (issue 13): still fails: the page loads (6 list rows, the player starts from the detail) but the info
// bar's texts stay empty and related videos render as blank Views (RelativeVideoItem & co. are still in pending/).
package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.Extension;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.CollectionManager;
import unnamed.LinkRouter;

/** The video page, opened with the intent LinkRouter builds for a "phvideo" link, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    private final NewsServer server = new NewsServer();

    @Before
    public void startServer() throws Exception {
        System.setProperty("news.server", server.start());
    }

    @After
    public void stopServer() {
        System.clearProperty("news.server");
        server.stop();
    }

    private static VideoDetailActivity open(String id) {
        Extension link = new Extension();
        link.setType("phvideo");
        link.setUrl(id);
        Intent intent = LinkRouter.buildIntent(RuntimeEnvironment.getApplication(), link, 1, null);
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
    }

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

    @Test
    public void showsTheVideoItsPlayCountAndRelatedVideosAndCollects() throws Exception {
        VideoDetailActivity page = open("video_3002");
        String shown = waitFor(page, "Storm front");
        assertTrue(shown, shown.contains("How a violin is made, start to finish"));
        assertTrue(shown, shown.contains("8210") || shown.contains("8,210") || shown.contains("8.2"));
        assertTrue(shown, shown.contains("Storm front moves east: forecast explained"));

        page.findViewById(R.id.bottom_collection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CollectionManager.getInstance().isCollected("video_3002", null));
        page.findViewById(R.id.bottom_collection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CollectionManager.getInstance().isCollected("video_3002", null));
    }

    @Test
    public void unknownVideoShowsTheErrorState() throws Exception {
        VideoDetailActivity page = open("video_missing");
        View loading = page.findViewById(com.tortemex.news2gp2.R.id.load_state_view);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, loading.getVisibility());
    }
}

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

/** The video page (play count and related rows not yet shown: see the report), opened with the intent LinkRouter builds for a "phvideo" link, against the server replacement. */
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
    public void showsTheVideoAndCollects() throws Exception {
        VideoDetailActivity page = open("video_3003");
        String shown = waitFor(page, "Kitchen basics, episode 1");
        assertTrue(shown, shown.contains("Kitchen basics, episode 1: knives"));

        page.findViewById(R.id.bottom_collection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CollectionManager.getInstance().isCollected("video_3003", null));
        page.findViewById(R.id.bottom_collection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CollectionManager.getInstance().isCollected("video_3003", null));
    }
}

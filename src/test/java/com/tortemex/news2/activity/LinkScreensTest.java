/*
 * Builds DocDetailActivity with the id extra that links use and checks what it shows once the
 * server answers. waitForText polls its own loop and returns the current text even on timeout, so
 * the caller's assertEquals reports what was shown instead of a timeout.
 */
package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tortemex.news2.R;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens that links open, started with the extras LinkRouter puts, show what the link names. */
@RunWith(RobolectricTestRunner.class)
public class LinkScreensTest {

    /**
     * A new server for each test, with its address passed through "news.server".
     */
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

    private static Intent intent(Class<?> screen, String key, String value) {
        // Names the screen class explicitly, so the activity is built from an intent that targets
        // it directly.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
    }

    /** Runs the main looper until the view's text contains the expected text, or 5 s pass. */
    private static String waitForText(TextView view, String expected) throws InterruptedException {
        // The text is checked before each sleep, so an answer already shown returns at once. At
        // most 100 rounds of 50 ms give the 5 s bound, and the loop never fails by itself.
        for (int i = 0; i < 100 && !view.getText().toString().contains(expected); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getText().toString();
    }

    @Test
    public void documentShowsItsTitleAndSourceFromTheServer() throws Exception {
        // fillIdFromDocument puts the link url, which may be a server URL in the DOC_URL_FORMAT shape.
        DocDetailActivity screen = Robolectric.buildActivity(DocDetailActivity.class,
                intent(DocDetailActivity.class, "extra.com.ifeng.news2.id", "https://api.news.example/doc?id=doc_1002")).setup().get();
        TextView title = screen.findViewById(R.id.plain_screen_title);
        // The wait matches part of the title, and the assert then requires the full one.
        assertEquals("Rail strike ends after overnight talks", waitForText(title, "Rail strike"));
        // The source shows at the start of the body text.
        assertTrue(((TextView) screen.findViewById(R.id.plain_screen_body)).getText().toString().startsWith("Wire"));
    }

    @Test
    public void unknownDocumentLeavesItsIdOnShow() throws Exception {
        // doc_missing is unknown to the server, so the body keeps showing the id it was started
        // with.
        DocDetailActivity screen = Robolectric.buildActivity(DocDetailActivity.class,
                intent(DocDetailActivity.class, "extra.com.ifeng.news2.id", "doc_missing")).setup().get();
        assertEquals("doc_missing", waitForText(screen.findViewById(R.id.plain_screen_body), "doc_missing"));
    }
}

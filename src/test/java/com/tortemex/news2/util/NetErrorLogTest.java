/*
 * Checks that failed HTTP answers are logged and uploaded to the local news server when the app
 * goes to the background. One static server and property serve the whole class, so the app's start
 * in each test reads the log settings from it. request() expects each call to end in an
 * IOException. The first test makes one request that returns 404 and one to an unreachable port,
 * then backgrounds a screen and parses the uploaded batches. The second test lets the article
 * screen fail on its own request and presses Home.
 */
package com.tortemex.news2.util;

import static com.tortemex.news2.Screens.waitFor;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.SlideActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppConfig;
import unnamed.HttpClientFactory;

/**
 * The request layer reports failed answers, and a screen that sends the app to the
 * background uploads them. The server runs before the app starts, so that the app's start reads
 * the log settings from it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetErrorLogTest {

    /**
     * Shared by both tests; it is started once before any test and stopped after the last.
     */
    private static final NewsServer server = new NewsServer();
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        base = server.start();
        System.setProperty("news.server", base);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("news.server");
        server.stop();
    }

    /**
     * A request must fail with IOException; a normal return fails the test with the path in the
     * message.
     */
    private static void request(String path) {
        try {
            HttpClientFactory.getInstance().get(AppConfig.SERVER + path);
            fail("answered " + path);
        } catch (IOException expected) {
            // the failed answer
        }
    }

    @Test
    public void failedAnswersAreUploadedWhenTheAppGoesToTheBackground() throws Exception {
        // An id the server does not hold, answered with 404.
        request("/api/doc?id=doc_none");
        // Port 1 on the loopback address normally refuses the connection, so this request gets no
        // HTTP answer at all.
        System.setProperty("news.server", "http://127.0.0.1:1");
        request("/api/doc?id=doc_unreached");
        // Restored at once so that the upload goes to the running server.
        System.setProperty("news.server", base);

        // setup() and then pause() and stop() send the app to the background, which triggers the
        // upload.
        Robolectric.buildActivity(SlideActivity.class, new Intent(RuntimeEnvironment.getApplication(), SlideActivity.class))
                .setup().pause().stop();
        waitFor("the upload", () -> server.logUploads().stream().anyMatch(b -> b.contains("doc_unreached")));
        List<String> errors = new ArrayList<>();
        for (String batch : server.logUploads()) {
            // Each upload is one JSON batch whose errList holds entries with a type and a
            // request_info that has a url and an http_code.
            for (JsonElement e : JsonParser.parseString(batch).getAsJsonObject().getAsJsonArray("errList")) {
                JsonObject info = e.getAsJsonObject().getAsJsonObject("request_info");
                String url = info.get("url").getAsString();
                // Reduces each /api/ entry to "type code path". For example, the 404 gives "1 404
                // /api/doc?id=doc_none", and the unreached request's empty code leaves two spaces
                // in "3  /api/doc?id=doc_unreached".
                if (url.contains("/api/")) errors.add(e.getAsJsonObject().get("type").getAsString() + " " + info.get("http_code").getAsString()
                        + " " + url.substring(url.indexOf("/api/")));
            }
        }
        assertTrue(errors.toString(), errors.contains("1 404 /api/doc?id=doc_none"));
        assertTrue(errors.toString(), errors.contains("3  /api/doc?id=doc_unreached"));
    }

    /** Home pressed on the article screen (a plain screen) sends the app to the background too. */
    @Test
    public void homeOnTheArticleScreenUploadsTheFailedRequest() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocDetailActivity.class)
                .putExtra("extra.com.ifeng.news2.id", "doc_lacking");
        ActivityController<DocDetailActivity> article = Robolectric.buildActivity(DocDetailActivity.class, intent).setup();
        TextView body = article.get().findViewById(R.id.plain_screen_body);
        // The plain screen shows the document id once the article has failed to load, which shows
        // the failed request has already been made.
        waitFor("the failed article", () -> "doc_lacking".equals(body.getText().toString()));
        article.pause().stop();
        waitFor("the upload", () -> server.logUploads().stream().anyMatch(b -> b.contains("/api/doc?id=doc_lacking")));
    }
}

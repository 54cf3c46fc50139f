/*
 * Sends channel feed requests through SdkManager to a NewsServer and checks what the LoadCallback
 * receives. It also checks how ApiConfig.server rewrites URLs. load() builds a BaseRequest with
 * the channel list parser, queues it, and idles the main looper until a callback records an
 * outcome. Units, Unit and Item give Gson the shape the result is parsed into.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A channel feed request as WidgetHelper.loadChannelList sends it (ApiUrlBuilder.buildChannelUrl,
 * ApiConfig.getChannelListParser(), flags 257, SdkManager), answered by the news server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    /** The feed's JSON shape, as ChannelListUnits reads it: [{"type":"list","item":[...]}]. */
    public static class Units extends ArrayList<Unit> {
    }

    /**
     * One feed unit: its type, "list" here, and its items.
     */
    public static class Unit {
        String type;
        List<Item> item;
    }

    /**
     * Only the fields the checks read. Gson skips the other JSON fields.
     */
    public static class Item {
        String id;
        String title;
    }

    private final NewsServer server = new NewsServer();
    private String base;

    @Before
    public void startServer() throws Exception {
        // base is used both as the news.server value and to build expected URLs.
        base = server.start();
        System.setProperty("news.server", base);
    }

    @After
    public void stopServer() {
        System.clearProperty("news.server");
        server.stop();
    }

    /** What a callback saw: "complete" or "fail", and the result then. */
    private static final class Outcome extends AtomicReference<String> {
        /**
         * Both fields are written before set(), so a caller that sees a non-null get() also sees
         * them.
         */
        Units result;
        boolean onMainThread;
    }

    /**
     * Queues one request, then polls up to 500 times, idling the main looper and sleeping 10 ms
     * each round (about 5 s). Returns the outcome, whose value is null if no callback came.
     */
    private static Outcome load(String url) throws InterruptedException {
        final Outcome outcome = new Outcome();
        LoadCallback<Units> callback = new LoadCallback<Units>() {
            @Override
            public void postExecut(BaseRequest<?, ?, Units> request) {
            }

            @Override
            public void loadComplete(BaseRequest<?, ?, Units> request) {
                outcome.result = request.getResult();
                // Records whether loadComplete ran on the main thread. The test expects it did.
                outcome.onMainThread = Looper.myLooper() == Looper.getMainLooper();
                outcome.set("complete");
            }

            @Override
            public void loadFail(BaseRequest<?, ?, Units> request) {
                outcome.result = request.getResult();
                outcome.set("fail");
            }
        };
        BaseRequest request = new BaseRequest<>(url, callback, Units.class, ApiConfig.getChannelListParser(), false, 257, false);
        SdkManager.getInstance().addRequest(request);
        for (int i = 0; i < 500 && outcome.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome;
    }

    /**
     * Titles of the first unit's items, in order.
     */
    private static List<String> titles(Units units) {
        List<String> titles = new ArrayList<>();
        for (Item item : units.get(0).item) {
            titles.add(item.title);
        }
        return titles;
    }

    @Test
    public void channelPagesArriveAsBeansFromTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = ApiUrlBuilder.buildChannelUrl(context, "SYLB10,SYDT10");
        // The channel id's comma is encoded as %2C and the host is the local server.
        assertTrue(url, url.startsWith(base + "/ClientNews?id=SYLB10%2CSYDT10&"));

        Outcome first = load(url);
        assertEquals("complete", first.get());
        assertTrue(first.onMainThread);
        assertEquals("list", first.result.get(0).type);
        assertEquals(NewsServerPage.FIRST, titles(first.result));

        // The second page is the same URL with page=2 appended, passed through
        // ApiUrlBuilder.build.
        Outcome second = load(ApiUrlBuilder.build(url + "&page=2"));
        assertEquals("complete", second.get());
        // The headlines split four to the first page and three to the second.
        assertEquals(NewsServerPage.SECOND, titles(second.result));
    }

    @Test
    public void anErrorAnswerEndsInLoadFailWithoutResult() throws Exception {
        // An unknown channel ends in loadFail with a null result.
        Outcome outcome = load(ApiUrlBuilder.buildChannelUrl(RuntimeEnvironment.getApplication(), "NO_SUCH_CHANNEL"));
        assertEquals("fail", outcome.get());
        assertNull(outcome.result);
    }

    @Test
    public void newsServerSettingReplacesOnlySchemeAndHost() {
        // Only scheme and host change; path and query are kept.
        assertEquals(base + "/statlog/clientlog/sendBatch?a=1",
                ApiConfig.server("https://support.news.example/statlog/clientlog/sendBatch?a=1"));
        // With no path, the query follows base directly.
        assertEquals(base + "?x=1", ApiConfig.server("http://stat.example?x=1"));
        // A non-http scheme passes through unchanged.
        assertEquals("comifengnewsclient://doc/1", ApiConfig.server("comifengnewsclient://doc/1"));
        // Once the property is cleared, https URLs pass through unchanged and UrlBuilder.build no
        // longer produces the local base.
        System.clearProperty("news.server");
        assertEquals("https://stat.example/appsta.js", ApiConfig.server("https://stat.example/appsta.js"));
        assertFalse(UrlBuilder.build("https://api.news.example/x").startsWith(base));
    }

    /** The Headlines channel of stubs/newsserver/data/items.json, four items a page. */
    private static final class NewsServerPage {
        static final List<String> FIRST = java.util.Arrays.asList(
                "City council approves new river park",
                "Rail strike ends after overnight talks",
                "Spring flowers across the country in pictures",
                "Storm front moves east: forecast explained");
        static final List<String> SECOND = java.util.Arrays.asList(
                "Local bakery wins national bread award",
                "Election week: all the coverage",
                "Museum reopens with dinosaur hall");
    }
}

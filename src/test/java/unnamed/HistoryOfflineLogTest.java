/*
 * Exercises the reading-history and search-history DAOs, the offline loader and the failed-request
 * reporter against a NewsServer. A fresh server starts before each test, and its base URL is
 * published in the news.server system property that ApiConfig.server reads. The history tests
 * drive the singleton DAOs through add, list, delete and trim. The offline test records the
 * loader's listener callbacks in order. The log test counts the batches the reporter uploads to
 * the server. Because these objects are singletons, the history tests start by emptying storage
 * and the log test first flushes reports left by earlier tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltavia.loader.OffLineLoadContext;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ReadingHist;
import com.tortemex.news2.bean.SearchKeyWord;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.logreport.HttpReportLogUtil;
import com.tortemex.news2.util.logreport.LogReportBean;

import newsserver.NewsServer;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The reading and search histories, the offline download of the channels from the news
 * server replacement, and the report of failed requests to its log endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryOfflineLogTest {

    private final NewsServer server = new NewsServer();

    @Before
    public void startServer() throws Exception {
        // start returns the base URL. Publishing it as news.server points ApiConfig.server at this
        // server for the whole test.
        System.setProperty("news.server", server.start());
    }

    @After
    public void stopServer() {
        // Cleared before stopping, so later tests fall back to the unchanged URLs.
        System.clearProperty("news.server");
        server.stop();
    }

    /**
     * Milliseconds in a day, used to back-date reading entries.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Adds one reading entry for id, dated daysAgo days before now. The URL and title are derived
     * from the id, and the other fields are blank or null. Returns what addHistory reports.
     */
    private static boolean read(String id, long daysAgo) {
        return ReadingHistoryDao.getInstance().addHistory(id, "https://news.example/" + id, "Title " + id, "doc",
                new Date(System.currentTimeMillis() - daysAgo * DAY), "device", null, "", "", "", "", "");
    }

    /**
     * Article ids of the stored history, in the order getHistoryList returns them.
     */
    private static List<String> history() {
        List<String> ids = new ArrayList<>();
        for (ReadingHist h : ReadingHistoryDao.getInstance().getHistoryList()) {
            ids.add(h.getArticleId());
        }
        return ids;
    }

    @Test
    public void readingHistoryKeepsListsNewestFirstDeletesByIdAndAgeAndClears() {
        // The DAO is a singleton, so the list is emptied first.
        ReadingHistoryDao.getInstance().deleteAll();
        assertTrue(read("a", 2));
        assertTrue(read("b", 1));
        assertTrue(read("old", 200));
        // Reading "a" again today leaves a single "a" entry. It moves ahead of "b" (read
        // yesterday) and "old" (read 200 days ago), so the list stays newest first without
        // duplicates.
        assertTrue(read("a", 0));
        assertEquals(Arrays.asList("a", "b", "old"), history());

        // deleteExpired removes the 200-day-old entry while the entries from today and yesterday
        // stay.
        assertTrue(ReadingHistoryDao.getInstance().deleteExpired());
        assertEquals(Arrays.asList("a", "b"), history());
        assertTrue(ReadingHistoryDao.getInstance().deleteByArticleIds(Collections.singletonList("b")));
        assertEquals(Collections.singletonList("a"), history());
        assertTrue(ReadingHistoryDao.getInstance().deleteAll());
        assertEquals(Collections.emptyList(), history());
    }

    /**
     * Keywords from getRecentKeywords(max), in its order. The calls below pass 0 to get all of
     * them.
     */
    private static List<String> keywords(int max) {
        List<String> words = new ArrayList<>();
        for (SearchKeyWord k : SearchHistoryDao.getInstance().getRecentKeywords(max)) {
            words.add(k.getKeyWord());
        }
        return words;
    }

    @Test
    public void searchHistorySavesWithoutDuplicatesTrimsAndClears() throws Exception {
        SearchHistoryDao dao = SearchHistoryDao.getInstance();
        // Singleton storage, so it is cleared first.
        dao.clearKeywords();
        for (String word : new String[] {"rain", "storm", "rain", "park", "rail"}) {
            assertTrue(dao.saveKeyword(word, "search", null));
            // The pause makes each save later than the one before, which fixes the newest-first
            // order checked below.
            Thread.sleep(5);
        }
        // A save with an empty type is rejected and stores nothing, so "violin" is absent below.
        assertFalse(dao.saveKeyword("violin", "", null));
        // Saving "rain" again moved it up instead of adding a copy. The five saves leave four
        // words, newest first.
        assertEquals(Arrays.asList("rail", "park", "rain", "storm"), keywords(0));
        // With max 2, only the two newest come back.
        assertEquals(Arrays.asList("rail", "park"), keywords(2));

        // Trimming to 3 keeps the three newest and drops "storm".
        assertTrue(dao.trimKeywords(3));
        assertEquals(Arrays.asList("rail", "park", "rain"), keywords(0));
        assertTrue(dao.clearKeywords());
        assertEquals(Collections.emptyList(), keywords(0));
    }

    /** Records what the offline loader reports, in order. */
    private static class Progress implements OffLineLoadContext.Listener {
        /**
         * Events in arrival order. The test compares the whole list, so order and count both
         * matter.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onLoadStart(OffLineLoadContext<?, ?> context) {
            events.add("start");
        }

        @Override
        public void onChannelLoaded(OffLineLoadContext<?, ?> context) {
            events.add("channel");
        }

        @Override
        public void onLoadComplete(OffLineLoadContext<?, ?> context) {
            events.add("complete");
        }

        @Override
        public void onLoadFailed(OffLineLoadContext<?, ?> context) {
            events.add("failed");
        }

        /**
         * Polls up to 200 times, 25 ms apart (about 5 s), idling the main looper each round so
         * posted callbacks run. It stops early on "complete" or "failed". On timeout it returns
         * without failing and leaves the caller's asserts to catch it.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 200 && !events.contains("complete") && !events.contains("failed"); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void offlineDownloadStoresTheChannelsDocumentsWithProgressAndACancelStopsIt() throws Exception {
        // The loader is a singleton shared by both runs below.
        OfflineLoaderImpl loader = OfflineLoaderImpl.getInstance();

        Progress cancelled = new Progress();
        // A load cancelled right after it starts reports only "failed", with no start, channel or
        // complete event. It stores no document and leaves no cache.
        loader.load(new OffLineLoadContext(null, false, cancelled));
        loader.cancel();
        cancelled.await();
        assertEquals(Collections.singletonList("failed"), cancelled.events);
        assertNull(loader.getDocUnit("doc_1001"));
        assertFalse(loader.hasCache());

        Progress progress = new Progress();
        // Kept so its channels, load type, remaining count and result can be read after the run.
        OffLineLoadContext context = new OffLineLoadContext(null, false, progress);
        loader.load(context);
        progress.await();
        // Each channel should bring "start" then "channel", followed by a single "complete" at the
        // end. For example, two channels give start, channel, start, channel, complete.
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < context.getChannels().size(); i++) {
            expected.addAll(Arrays.asList("start", "channel"));
        }
        expected.add("complete");
        assertEquals(expected, progress.events);
        // The data came over HTTP and no channel is left to load.
        assertEquals(OffLineLoadContext.LoadType.HTTP, context.getLoadType());
        assertEquals(0, context.getRemainingCount());
        // The stored document for doc_1001 carries the title the server gives it.
        assertEquals("City council approves new river park",
                loader.getDocUnit("doc_1001").getBody().getTitle());
        Map<Channel, List<ChannelItemBean>> result = context.getResult();
        Channel headlines = null;
        // The result map is keyed by Channel objects, so the headlines channel is found by its
        // comma-joined id.
        for (Channel c : result.keySet()) {
            if ("SYLB10,SYDT10".equals(c.getId())) {
                headlines = c;
            }
        }
        assertNotNull(headlines);
        // Five items are stored for the headlines channel, and doc_1001 comes first.
        assertEquals(5, result.get(headlines).size());
        assertEquals("doc_1001", result.get(headlines).get(0).getDocumentId());
        assertTrue(loader.hasCache());
    }

    /** A request the server answers with 404, as HttpReportLogUtil describes it. */
    private static LogReportBean.LogReportErrorBean failedRequest(int n) throws Exception {
        // ApiConfig.server moves the request onto the local server, which answers this path with
        // 404. The n parameter tags each request so this test's uploads can be told apart.
        Call call = new OkHttpClient().newCall(new Request.Builder()
                .url(ApiConfig.server("https://api.news.example/api/nothing?n=" + n)).build());
        // try-with-resources closes the response once buildStatusCodeError has read it.
        try (Response response = call.execute()) {
            return HttpReportLogUtil.INSTANCE.buildStatusCodeError(call, response, "", "");
        }
    }

    @Test
    public void failedRequestsGoToTheLogEndpointInBatchesOfTen() throws Exception {
        // What the request layer reported in earlier tests (the reporter is a singleton) goes first.
        HttpReportLogUtil.INSTANCE.sendRemainOnExit();
        // Nine reports stay below a batch: after a 300 ms wait, none of this test's requests has
        // been uploaded.
        for (int i = 0; i < 9; i++) {
            HttpReportLogUtil.INSTANCE.reportNetError(failedRequest(i));
        }
        Thread.sleep(300);
        assertEquals(0, uploads().size());
        // The tenth report completes a batch of ten 404s, which is uploaded and includes this last
        // request.
        HttpReportLogUtil.INSTANCE.reportNetError(failedRequest(9));
        String batch = awaitUpload(1);
        assertEquals(10, count(batch, "\"http_code\":\"404\""));
        assertTrue(batch, batch.contains("/api/nothing?n=9"));

        // One more report is less than a batch, so sendRemainOnExit flushes it as a second upload
        // with a single entry.
        HttpReportLogUtil.INSTANCE.reportNetError(failedRequest(10));
        HttpReportLogUtil.INSTANCE.sendRemainOnExit();
        assertEquals(1, count(awaitUpload(2), "\"http_code\":\"404\""));
    }

    /**
     * Waits up to about 5 s (200 polls of 25 ms) for n of this test's uploads. It asserts that
     * exactly n arrived and returns the nth.
     */
    private String awaitUpload(int n) throws InterruptedException {
        for (int i = 0; i < 200 && uploads().size() < n; i++) {
            Thread.sleep(25);
        }
        assertEquals(n, uploads().size());
        return uploads().get(n - 1);
    }

    /** The uploads of this test's failed requests. */
    private List<String> uploads() {
        List<String> ours = new ArrayList<>();
        // Keeps only uploads that contain this test's request path, ignoring reports that other
        // code sent to the log endpoint.
        for (String upload : server.logUploads()) {
            if (upload.contains("/api/nothing?n=")) {
                ours.add(upload);
            }
        }
        return ours;
    }

    /**
     * Counts occurrences of part in text, restarting the search one character after each match, so
     * overlapping matches count too. Returns 0 when part is absent.
     */
    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }
}

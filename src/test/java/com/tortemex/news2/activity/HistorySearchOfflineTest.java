/*
 * Checks reading history, recent search words and offline reading against a NewsServer started for
 * each test. Screens are built directly from intents. A row tap returns the intent the screen
 * recorded, so a test can check its target and extras or pass it on to open. The history and
 * search DAOs are singletons, so each test empties its own store first, and stop deletes the
 * offline cache files.
 */
package com.tortemex.news2.activity;

import static com.tortemex.news2.Screens.texts;
import static com.tortemex.news2.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.tortemex.news2.R;
import com.tortemex.news2.search.SearchActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DiskDataCache;
import unnamed.OfflineLoaderImpl;
import unnamed.ReadingHistoryDao;
import unnamed.SearchHistoryDao;

/** The History, Search (recent words) and Offline reading screens with their producers. */
@RunWith(RobolectricTestRunner.class)
public class HistorySearchOfflineTest {

    /**
     * RIVER is the title the server gives doc_1001, and the history shows FLOWERS for slide_2001.
     */
    private static final String RIVER = "City council approves new river park";
    private static final String FLOWERS = "Spring flowers across the country in pictures";

    private final NewsServer server = new NewsServer();

    @Before
    public void start() throws Exception {
        System.setProperty("news.server", server.start());
    }

    @After
    public void stop() throws Exception {
        System.clearProperty("news.server");
        server.stop();
        // The offline store outlives the test (a singleton): what this test stored goes, for the tests after it.
        Field cache = OfflineLoaderImpl.class.getDeclaredField("cache");
        cache.setAccessible(true);
        for (File stored : ((DiskDataCache) cache.get(OfflineLoaderImpl.getInstance())).getCacheFiles()) {
            stored.delete();
        }
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass replaces any component, so the same helper builds from a blank intent or from
        // one a tap returned.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Passes position as both position and id. getChildAt indexes laid-out children, so position
     * matches the adapter position only while the list shows its first row. The result is null if
     * the tap started nothing.
     */
    private static Intent tap(Activity screen, ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void openedArticlesAndPictureStoriesListNewestFirstAndATapOpensThemAgain() throws Exception {
        // The DAO outlives the test, so earlier records are removed first.
        ReadingHistoryDao.getInstance().deleteAll();
        DocDetailActivity doc = open(DocDetailActivity.class, new Intent().putExtra("extra.com.ifeng.news2.id", "doc_1001"));
        waitFor("the article", () -> RIVER.equals(doc.titleView.getText().toString()));
        // Waiting for the first record before opening the slide story makes the order of the two
        // records certain.
        waitFor("its record", () -> ReadingHistoryDao.getInstance().getHistoryList().size() == 1);
        open(SlideActivity.class, new Intent().putExtra("extra.com.ifeng.news2.url", "slide_2001"));
        waitFor("the story's record", () -> ReadingHistoryDao.getInstance().getHistoryList().size() == 2);

        ReadHistoryAndPushHistoryActivity history = open(ReadHistoryAndPushHistoryActivity.class, new Intent());
        ListView list = history.findViewById(R.id.history_list);
        // Newest first: the slide story, opened second, is row 0 and the article is row 1.
        waitFor("the history rows", () -> list.getChildCount() == 2);
        assertEquals(FLOWERS, texts(list.getChildAt(0)).get(0));
        assertEquals(RIVER, texts(list.getChildAt(1)).get(0));

        Intent story = tap(history, list, 0);
        assertEquals(SlideActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("slide_2001", story.getStringExtra("extra.com.ifeng.news2.url"));
        Intent article = tap(history, list, 1);
        assertEquals(DocDetailActivity.class.getName(), article.getComponent().getClassName());
        // The check only requires the stored id to contain doc_1001.
        assertTrue(article.getStringExtra("extra.com.ifeng.news2.id").contains("doc_1001"));
    }

    @Test
    public void searchesAreKeptShownWhileTheQueryIsEmptySearchedAgainByATapAndCleared() throws Exception {
        SearchHistoryDao.getInstance().clearKeywords();
        // A search started with the "query" extra also records its word.
        SearchActivity fromCard = open(SearchActivity.class, new Intent().putExtra("query", "river"));
        waitFor("the results", () -> fromCard.bodyView.getText().toString().contains(RIVER));

        SearchActivity screen = open(SearchActivity.class, new Intent());
        EditText box = screen.findViewById(R.id.search_edit);
        ListView words = screen.findViewById(R.id.search_history_list);
        // With an empty box the recent words list shows; here it holds only "river".
        waitFor("the recent word", () -> texts(words).equals(Collections.singletonList("river")));
        box.setText("rail");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the typed search", () -> screen.bodyView.getText().toString().contains("Rail strike ends after overnight talks"));
        // While results show, the recent words list is hidden.
        assertEquals(View.GONE, words.getVisibility());

        box.setText("");
        // Clearing the box shows the words again, newest first: "rail", then "river".
        waitFor("both words", () -> texts(words).equals(Arrays.asList("rail", "river")));
        // Tapping row 1 puts "river" into the box and searches it again.
        words.performItemClick(words.getChildAt(1), 1, 1);
        assertEquals("river", box.getText().toString());
        waitFor("the results again", () -> screen.bodyView.getText().toString().contains(RIVER));

        box.setText("");
        waitFor("the words", () -> texts(words).size() == 2);
        // The clear button empties the list and hides its header.
        screen.findViewById(R.id.search_history_clear).performClick();
        waitFor("no words", () -> texts(words).isEmpty());
        assertEquals(View.GONE, screen.findViewById(R.id.search_history_header).getVisibility());
    }

    @Test
    public void theOfflineScreenDownloadsTheChannelsAndTheStoredStoriesReadWithoutTheServer() throws Exception {
        OfflineCachingActivity screen = open(OfflineCachingActivity.class, new Intent());
        ListView rows = screen.findViewById(R.id.offline_list);
        // Opening the screen starts the download. The test then reads the story title from row 1.
        waitFor("the download", () -> "Stored for offline reading".equals(screen.bodyView.getText().toString()));
        waitFor("the stored rows", () -> rows.getChildCount() > 1);
        assertEquals(RIVER, texts(rows.getChildAt(1)).get(0));

        // With the server stopped, the article can only come from the stored copy.
        server.stop();
        Intent article = tap(screen, rows, 1);
        DocDetailActivity doc = open(DocDetailActivity.class, article);
        waitFor("the stored article", () -> RIVER.equals(doc.titleView.getText().toString()));

        // A second open finds the stored stories and says so with a different text, still without
        // the server.
        OfflineCachingActivity again = open(OfflineCachingActivity.class, new Intent());
        waitFor("the stored stories", () -> "Stored earlier for offline reading".equals(again.bodyView.getText().toString()));
        ListView stored = again.findViewById(R.id.offline_list);
        waitFor("the stored rows", () -> stored.getChildCount() > 1);
        assertEquals(RIVER, texts(stored.getChildAt(1)).get(0));
    }
}

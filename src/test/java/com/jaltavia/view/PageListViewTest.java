package com.jaltavia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.HttpClientFactory;
import unnamed.PageManager;

/** The paged list loads its next page from the news server replacement when its end shows. */
@RunWith(RobolectricTestRunner.class)
public class PageListViewTest {

    private final NewsServer server = new NewsServer();

    @After
    public void stop() {
        server.stop();
    }

    /** The search results as the list's adapter takes them, a page at a time. */
    static class TitleAdapter extends ArrayAdapter<String> implements PageListView.PageContentAdapter<List<String>> {
        TitleAdapter(Activity activity) {
            super(activity, android.R.layout.simple_list_item_1, new ArrayList<>());
        }

        @Override
        public void appendData(List<String> titles) {
            addAll(titles);
        }
    }

    @Test
    public void loadsTheNextPageWhenTheEndShows() throws Exception {
        String base = server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> requested = new ArrayList<>();
        int[] total = new int[1];
        PageManager<?>[] pages = new PageManager<?>[1];
        pages[0] = new PageManager<>((pageNo, pageSize) -> {
            requested.add(pageNo);
            try {
                JsonObject data = JsonParser.parseString(HttpClientFactory.getInstance().get(base + "/api/search?q=e&page=" + pageNo))
                        .getAsJsonObject().getAsJsonObject("data");
                List<String> titles = new ArrayList<>();
                for (JsonElement item : data.getAsJsonArray("list")) {
                    titles.add(item.getAsJsonObject().get("title").getAsString());
                }
                total[0] = data.get("total").getAsInt();
                pages[0].notifyPageLoaded(pageNo, (total[0] + pageSize - 1) / pageSize, titles);
            } catch (Exception e) {
                pages[0].notifyPageLoadFailed(pageNo);
            }
            return true;
        }, 10);
        PageListView list = new PageListView(activity, null, 0);
        TitleAdapter adapter = new TitleAdapter(activity);
        list.setAdapter(adapter);
        list.setPageLoader(pages[0]);
        activity.setContentView(list);

        for (int i = 0; i < 20 && adapter.getCount() < total[0]; i++) {
            list.setSelection(adapter.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(total[0] > 10);
        assertEquals(total[0], adapter.getCount());
        List<Integer> inOrder = new ArrayList<>();
        for (int page = 1; page <= (total[0] + 9) / 10; page++) {
            inOrder.add(page);
        }
        assertEquals(inOrder, requested);
    }
}

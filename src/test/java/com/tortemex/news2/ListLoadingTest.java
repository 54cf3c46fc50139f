package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jaltavia.view.recyclerview.PageRecyclerView;
import com.tortemex.news2.activity.SoloColumnContentActivity;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;
import com.tortemex.news2.widget.LoadableViewWrapper;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The list-loading base (IfengListLoadableActivity) driven through a real subclass, the column
 * page: it loads the first and the next page of a channel from the news server replacement and
 * shows them, and shows the retry state when a load fails.
 *
 * Waits in pending-tests/ until the big compile cycle (AppBaseActivity, ChannelRecyclerAdapter,
 * ...) is in the build; then it moves to src/test/java.
 */
@RunWith(RobolectricTestRunner.class)
public class ListLoadingTest {

    private final NewsServer server = new NewsServer();
    private String base;

    @Before
    public void startServer() throws Exception {
        base = server.start();
        System.setProperty("news.server", base);
    }

    @After
    public void stopServer() {
        System.clearProperty("news.server");
        server.stop();
    }

    private SoloColumnContentActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoloColumnContentActivity.class);
        intent.putExtra("extra.com.ifeng.news2.url", url);
        return Robolectric.buildActivity(SoloColumnContentActivity.class, intent).setup().get();
    }

    /** Runs the main looper until {@code done} holds (requests answer on a worker thread). */
    private static void await(java.util.function.BooleanSupplier done) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.nanoTime() > end) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static ChannelRecyclerAdapter findAdapter(PageRecyclerView list) {
        try {
            java.lang.reflect.Field f = PageRecyclerView.class.getDeclaredField("innerAdapter");
            f.setAccessible(true);
            return (ChannelRecyclerAdapter) f.get(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void firstAndNextPageAreShown() {
        SoloColumnContentActivity activity = open(base + "/ClientNews?id=RECOMVIDEO");
        ChannelRecyclerAdapter adapter = findAdapter(activity.findViewById(R.id.recycler_view));
        await(() -> adapter.getItemCount() > 0);
        assertEquals(4, adapter.getItemCount());

        activity.getPageLoadListener().loadNextPage();
        await(() -> adapter.getItemCount() > 4);
        assertEquals(5, adapter.getItemCount());
    }

    @Test
    public void failedLoadShowsRetry() {
        SoloColumnContentActivity activity = open(base + "/ClientNews?id=NO_SUCH_CHANNEL");
        LoadableViewWrapper state = activity.findViewById(com.tortemex.news2gp2.R.id.load_state_view);
        await(() -> retryShown(state));
        assertTrue(retryShown(state));
    }

    private static boolean retryShown(LoadableViewWrapper state) {
        ViewGroup group = state;
        View retry = group.getChildAt(group.getChildCount() - 1);
        return retry.getVisibility() == View.VISIBLE;
    }
}

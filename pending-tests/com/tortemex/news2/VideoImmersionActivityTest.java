package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jaltavia.view.recyclerview.PageRecyclerView;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;
import com.tortemex.news2.activity.VideoImmersionActivity;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;

import java.util.function.BooleanSupplier;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The immersive video list opened for a video of a channel: it lists the channel's other videos
 * from the news server replacement page by page, and pull to refresh loads them again.
 *
 * Waits in pending-tests/ until the big compile cycle is in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoImmersionActivityTest {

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

    private static void await(BooleanSupplier done) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static ChannelRecyclerAdapter adapterOf(PageRecyclerView list) {
        try {
            java.lang.reflect.Field f = PageRecyclerView.class.getDeclaredField("innerAdapter");
            f.setAccessible(true);
            return (ChannelRecyclerAdapter) f.get(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void listsTheChannelsVideosPageByPageAndRefreshes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoImmersionActivity.class);
        intent.putExtra("extra.com.ifeng.news2.video.id", "video_3002");
        intent.putExtra("extra.com.ifeng.news2.video.title", "How a violin is made, start to finish");
        VideoImmersionActivity activity = Robolectric.buildActivity(VideoImmersionActivity.class, intent).setup().get();
        PullRefreshRecyclerView list = activity.findViewById(R.id.immersion_recyclerview);
        ChannelRecyclerAdapter adapter = adapterOf(list);

        // RECOMVIDEO holds five videos; the four others come two to a page.
        await(() -> adapter.getItemCount() >= 2);
        assertEquals(2, adapter.getItemCount());

        activity.getPageLoadListener().loadNextPage();
        await(() -> adapter.getItemCount() >= 4);
        assertEquals(4, adapter.getItemCount());

        list.startRefresh();
        await(() -> !list.isRefreshing());
        assertEquals(2, adapter.getItemCount());
    }
}

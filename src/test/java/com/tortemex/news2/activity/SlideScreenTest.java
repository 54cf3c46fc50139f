/*
 * Opens a picture story by slide id with a NewsServer behind it. start waits until the ViewPager
 * has an adapter, so each test begins with the slides in place. settle advances the main looper by
 * 50 ms of clock time. Tests find pages by the Integer position tag the page views carry, read the
 * recommendation grid from the page on show, and check the download request that a confirmed long
 * press queues.
 */
package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.R;

import java.time.Duration;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The picture story pages through its slides from the news server replacement and ends on
 * the recommendation grid; a long press on a picture saves it to the pictures folder.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideScreenTest {

    private final NewsServer server = new NewsServer();
    /**
     * Built in start and shared with pager by both tests.
     */
    private SlideActivity screen;
    private ViewPager pager;

    @Before
    public void start() throws Exception {
        System.setProperty("news.server", server.start());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideActivity.class)
                .putExtra("extra.com.ifeng.news2.url", "slide_2001");
        screen = Robolectric.buildActivity(SlideActivity.class, intent).setup().get();
        pager = screen.findViewById(R.id.slide_pager);
        // Runs at most 200 rounds of a 25 ms sleep plus 50 ms of looper time. Until the adapter is
        // set, the pager has no pages to check.
        for (int i = 0; i < 200 && pager.getAdapter() == null; i++) {
            Thread.sleep(25);
            settle();
        }
        // One more settle after the adapter appears lets the pager attach its first pages.
        settle();
    }

    @After
    public void stop() {
        System.clearProperty("news.server");
        server.stop();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * ViewPager children are kept in the order they were added, not by position, so pages are
     * matched by their position tag. Returns null when that page is not attached.
     */
    private View page(int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag(R.id.slide_photo_progress_tag_key))) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void pagesThroughTheSlidesToTheRecommendationGrid() {
        assertEquals("Spring flowers across the country in pictures", ((TextView) screen.findViewById(R.id.slide_title)).getText().toString());
        assertEquals(4, pager.getAdapter().getCount());
        // Moves without smooth scrolling, settling after each move. After the loop the pager is on
        // index 3, the last of 4 pages.
        for (int i = 1; i < 4; i++) {
            pager.setCurrentItem(i, false);
            settle();
            assertEquals(i, pager.getCurrentItem());
        }
        GridView grid = null;
        // Every attached page has a patch view, but only the one on show is kept.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View patch = pager.getChildAt(i).findViewById(R.id.gv_slide_patch);
            if (patch.isShown()) {
                grid = (GridView) patch;
            }
        }
        assertNotNull("no recommendation grid on show", grid);
        assertEquals(6, grid.getAdapter().getCount());
        // Builds a tile straight from the adapter with no recycled view, so its title can be read
        // without the grid laying it out.
        View firstTile = grid.getAdapter().getView(0, null, grid);
        assertEquals("City council approves new river park",
                ((TextView) firstTile.findViewById(R.id.tv_slide_patch_item_title)).getText().toString());
    }

    @Test
    public void longPressSavesThePictureToThePicturesFolder() {
        // Storage permissions are granted first, so the long press can get as far as the save
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        View picture = page(0).findViewById(R.id.slide_image);
        assertTrue(picture.performLongClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Confirming in the dialog is what queues the download counted below.
        dialog.findViewById(R.id.txt_sure).performClick();

        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = null;
        // The request id is not known, so ids 0 to 9 are tried until one returns a request.
        for (long id = 0; request == null && id < 10; id++) {
            request = shadowOf(downloads).getRequest(id);
        }
        // The source URL must end with the slide's image path, and the destination must lie under
        // Pictures with the same file name.
        assertTrue(shadowOf(request).getUri().toString().endsWith("/img/news/flowers1.jpg"));
        assertTrue(shadowOf(request).getDestination().getPath().contains("/Pictures/flowers1.jpg"));
    }
}

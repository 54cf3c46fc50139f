/*
 * Checks the screen geometry of pages opened the way a link opens them. open hands an Extension to
 * LinkRouter, takes the intent it started from the application's shadow, and builds the named
 * activity with that intent. Pages load from a NewsServer whose address sits in the news.server
 * property for the length of each test. Layout checks go through apart, which tests global visible
 * rectangles against the decor view's bounds and against each other. The folded-header test
 * instead draws the decor view into a bitmap and samples a single pixel.
 */
package com.tortemex.news2.activity;

import static com.tortemex.news2.Screens.find;
import static com.tortemex.news2.Screens.texts;
import static com.tortemex.news2.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.Extension;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import newsserver.NewsServer;
import unnamed.LinkRouter;

/**
 * The hot-spot and account pages place their header views apart (not one over another)
 * with the bottom bar at the foot of the screen, and a column page ends at its last page.
 */
@RunWith(RobolectricTestRunner.class)
public class PageLayoutsTest {

    private final NewsServer server = new NewsServer();

    @Before
    public void start() throws Exception {
        System.setProperty("news.server", server.start());
    }

    @After
    public void stop() {
        System.clearProperty("news.server");
        server.stop();
    }

    /**
     * Requires startByExtension to start an activity on the application context. The captured
     * intent is paired with cls, so the caller must pass the class that the link opens.
     */
    private static <T extends Activity> T open(Class<T> cls, String type, String url) {
        Extension link = new Extension();
        link.setType(type);
        link.setUrl(url);
        LinkRouter.startByExtension(RuntimeEnvironment.getApplication(), link);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Each view is shown with a size, inside the screen, and no two of them overlap. */
    private static void apart(View root, View... views) {
        // Screen bounds come from root's size at origin 0,0, so root is expected to be the decor
        // view that fills the window.
        Rect screen = new Rect(0, 0, root.getWidth(), root.getHeight());
        Rect[] rects = new Rect[views.length];
        for (int i = 0; i < views.length; i++) {
            rects[i] = new Rect();
            // getGlobalVisibleRect returns false when no part of the view is visible. A fully
            // clipped view therefore fails here even if isShown is true; on success it fills
            // rects[i].
            assertTrue("shown: " + views[i], views[i].isShown() && views[i].getGlobalVisibleRect(rects[i]));
            assertTrue("inside the screen: " + views[i], screen.contains(rects[i]));
            // Each view is compared only with those before it, so every pair is checked once. Five
            // views make 10 comparisons.
            for (int j = 0; j < i; j++) {
                // Rect.intersects needs a positive overlap, so two views that only share an edge
                // count as apart.
                assertFalse(views[j] + " over " + views[i], Rect.intersects(rects[i], rects[j]));
            }
        }
    }

    @Test
    public void theHotSpotAndAccountPagesPlaceTheirViewsApart() throws Exception {
        AggregationActivity hotSpot = open(AggregationActivity.class, "hotspotlist", "https://api.news.example/api/hotspot?id=TECH");
        View root = hotSpot.getWindow().getDecorView();
        // Measuring waits until a module text is shown, because several of the views below hold
        // loaded content.
        waitFor("the hot-spot modules", () -> texts(root).contains("Review: a phone that folds twice"));
        View bar = hotSpot.findViewById(R.id.detail_tabbar);
        // The fourth view is found by its text, which exists only after the modules have loaded.
        apart(root, hotSpot.findViewById(R.id.top_title), hotSpot.findViewById(R.id.top_info),
                hotSpot.findViewById(R.id.top_pv), find(root, "New battery design charges in five minutes"), bar);
        // The bar's bottom equals its parent's height, which puts the bar flush with the parent's
        // lower edge.
        assertTrue("the bottom bar at the foot", bar.getBottom() == ((View) bar.getParent()).getHeight());

        // The account page is started on the application, and its intent is taken from the shadow
        // the same way open does.
        SubscriptionDetailNewActivity.start2(RuntimeEnvironment.getApplication(), "weMedia", "metro-desk",
                "Metro Desk", "", null, null);
        SubscriptionDetailNewActivity account = Robolectric.buildActivity(SubscriptionDetailNewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View page = account.getWindow().getDecorView();
        waitFor("the account's stories", () -> texts(page).contains("City council approves new river park"));
        apart(page, account.findViewById(R.id.title_subscription), account.findViewById(R.id.fans_subscription),
                account.findViewById(R.id.desc_subscription), find(page, "Stories"),
                find(page, "City council approves new river park"), account.findViewById(R.id.wemedia_folow_btn));
    }

    @Test
    public void aColumnPageEndsAtItsLastPageInsteadOfAskingToRetry() throws Exception {
        SoloColumnContentActivity column = open(SoloColumnContentActivity.class, "solenewslist",
                "https://api.news.example/api/column?id=column_weekend");
        View root = column.getWindow().getDecorView();
        RecyclerView list = column.findViewById(R.id.recycler_view);
        waitFor("the first page", () -> texts(root).contains("The last lighthouse keeper on the coast"));
        // Scrolled to the end again as each page arrives, as a user would.
        waitFor("the end of the list", () -> {
            // Scrolling to the last item on every poll asks the list for its next page. Polling
            // stops once the end text is shown.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(root).contains("No more content");
        });
        ViewGroup state = column.findViewById(R.id.load_state_view);
        // The load-state view's last child is taken as the retry view, which must stay hidden once
        // the list has ended.
        assertFalse("no retry over the list", state.getChildAt(state.getChildCount() - 1).isShown());
        // This item from a later page shows that more than the first page loaded before the end
        // was reached.
        assertTrue(texts(root).contains("How a small town saved its cinema"));
    }

    /** The column page's top bar stays drawn when the header folds: the header's white scrim lies under it, not over it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFoldedColumnPageStillShowsItsTopBar() throws Exception {
        // Native graphics mode, set on the method, makes root.draw below render real pixels that
        // can be sampled.
        SoloColumnContentActivity column = open(SoloColumnContentActivity.class, "solenewslist",
                "https://api.news.example/api/column?id=column_weekend");
        View root = column.getWindow().getDecorView();
        waitFor("the first page", () -> texts(root).contains("The last lighthouse keeper on the coast"));
        ((AppBarLayout) column.findViewById(R.id.app_bar_layout)).setExpanded(false, false);
        // setExpanded(false, false) folds the header without animation, so a single idle applies
        // the resulting layout.
        shadowOf(Looper.getMainLooper()).idle();
        View back = column.findViewById(R.id.image_back);
        // The bitmap matches the decor view's size, so window coordinates map directly onto its
        // pixels.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        // Window coordinates match the bitmap because the bitmap was drawn from the decor view at
        // its origin.
        back.getLocationInWindow(at);
        // Samples 2 pixels right of and below the Back view's padding, so the point lies inside
        // its drawn content rather than on its edge.
        assertEquals("the folded bar's Back placeholder, not the scrim", 0xFFB0B0B0,
                screen.getPixel(at[0] + back.getPaddingLeft() + 2, at[1] + back.getPaddingTop() + 2));
    }
}

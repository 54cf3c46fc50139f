/*
 * Checks feed pictures on the main screen served by a fresh NewsServer, waiting until each image
 * view holds a BitmapDrawable: first a plain card on the opening channel, then the TV and live
 * cards on "Cards". A second test shows a GalleryListRecyclingImageView keeps a GradientDrawable
 * when a URL does not load or is null. Setup and teardown match the channel tests, but the
 * activity is not awaited on any tab.
 */
package com.tortemex.news2.channel;

import static com.tortemex.news2.Screens.find;
import static com.tortemex.news2.Screens.waitFor;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.PreferenceUtil;

/**
 * The feeds' pictures (data addresses on the pictures' host) come from the news server replacement
 * through the news.server setting, and a plain placeholder stands where none is loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class FeedPicturesTest {

    private final NewsServer server = new NewsServer();
    private ActivityController<IfengTabMainActivity> controller;
    private IfengTabMainActivity activity;

    @Before
    public void start() throws Exception {
        // Set before the activity is built, so the address is in place for the requests setup
        // makes.
        System.setProperty("news.server", server.start());
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "privacy_agreed", true);
        controller = Robolectric.buildActivity(IfengTabMainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        // Destroys the activity unconditionally, so it assumes start built it.
        controller.pause().stop().destroy();
        System.clearProperty("news.server");
        server.stop();
    }

    @Test
    public void feedCardsShowTheServersPictures() throws Exception {
        // The plain card is on the opening channel, so it is checked before any tab is tapped.
        waitFor("the plain card's picture", () -> loaded(cardOf("City council approves new river park"), R.id.normal_right_img_view));
        LinearLayout strip = activity.findViewById(R.id.news_channel_strip);
        find(strip, "Cards").performClick();
        waitFor("the TV card's picture", () -> loaded(cardOf("Evening bulletin: the day in ten minutes"), R.id.big_img_video_thumbnail));
        View live = cardOf("News 24");
        // Besides the thumbnail, the first child of the first column's icon container must be an
        // ImageView with a loaded bitmap.
        waitFor("the live card's picture and column icon", () -> loaded(live, R.id.thumb)
                && ((ViewGroup) live.findViewById(R.id.img_column1)).getChildAt(0) instanceof ImageView
                && ((ImageView) ((ViewGroup) live.findViewById(R.id.img_column1)).getChildAt(0)).getDrawable() instanceof BitmapDrawable);

        // The chosen column's white title stands on the column's coloured background.
        TextView chosen = live.findViewById(R.id.txt_column1);
        // The title sits directly in its column layout, so that layout's background is the one
        // behind the text.
        assertSame(live.findViewById(R.id.ll_column1), chosen.getParent());
        GradientDrawable background = (GradientDrawable) live.findViewById(R.id.ll_column1).getBackground();
        // The title's colour must differ from the background's default colour, so the white text
        // stays readable.
        assertNotEquals(chosen.getCurrentTextColor(), background.getColor().getDefaultColor());
    }

    @Test
    public void aPictureNotLoadedShowsThePlainPlaceholder() throws Exception {
        GalleryListRecyclingImageView view = new GalleryListRecyclingImageView(activity);
        // Checked right after the call with no wait; the view must hold the placeholder, not a
        // bitmap.
        view.setImageUrl(server.baseUrl() + "/none.webp");
        assertTrue(view.getDrawable() instanceof GradientDrawable);
        // A null URL also leaves the GradientDrawable placeholder.
        view.setImageUrl(null);
        assertTrue(view.getDrawable() instanceof GradientDrawable);
    }

    /**
     * False while the card is not found yet, so waitFor keeps polling; a BitmapDrawable marks a
     * loaded picture, unlike the GradientDrawable placeholder.
     */
    private static boolean loaded(View card, int id) {
        return card != null && ((ImageView) card.findViewById(id)).getDrawable() instanceof BitmapDrawable;
    }

    /** The card (the list's child) that shows this text, or null. */
    private View cardOf(String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }
}

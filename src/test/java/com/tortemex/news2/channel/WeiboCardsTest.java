/*
 * Runs the main screen against a fresh NewsServer, opens the "Posts" tab and waits for two post
 * cards and one picture story card. Tests read the cards' views and image URLs by id, tap cards
 * and picture cells, and check the started Intent through opened. One test rebinds a post card in
 * place through its presenter to check the divider height. Teardown destroys a live activity,
 * clears news.server and stops the server.
 */
package com.tortemex.news2.channel;

import static com.tortemex.news2.Screens.waitFor;
import static com.tortemex.news2.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.DetailPopupLightbox;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.WeibostyleItemHolder;
import com.tortemex.news2.module_list.data.ItemData;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import newsserver.NewsServer;
import unnamed.ItemBindContext;
import unnamed.ItemPresenter;
import unnamed.PreferenceUtil;
import unnamed.ViewHolderFactory;

/**
 * The short-post card of the "Posts" channel, run from the main screen against the news
 * server replacement: each post shows its text and its pictures in its style (a 2x2 grid for four
 * pictures, a scrolling row otherwise) and its comment count and share; a tap on the post opens its article, a tap on a picture
 * the lightbox at that picture. The picture story card of the same channel shows its title and picture and opens
 * its story, or its picture in the lightbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class WeiboCardsTest {

    /**
     * Text each card shows; cardOf finds the cards by these exact strings.
     */
    private static final String MARKET = "Spring market opens on the old square";
    private static final String RIVER = "Morning light along the river walk";
    private static final String LANTERNS = "Lanterns over the harbour";

    /**
     * A new instance, and so a new server, for each test method.
     */
    private final NewsServer server = new NewsServer();
    private ActivityController<IfengTabMainActivity> controller;
    private IfengTabMainActivity activity;

    @Before
    public void start() throws Exception {
        System.setProperty("news.server", server.start());
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "privacy_agreed", true);
        controller = Robolectric.buildActivity(IfengTabMainActivity.class).setup();
        activity = controller.get();
        waitFor("the channel strip", () -> tab("Posts") != null);
        // The strip may still be empty after setup, so the tab is tapped only once it exists.
        tab("Posts").performClick();
        // All three cards must be laid out before any test reads them.
        waitFor("the posts", () -> cardOf(MARKET) != null && cardOf(RIVER) != null && cardOf(LANTERNS) != null);
    }

    @After
    public void stop() {
        // The null check covers a failed setup; isDestroyed avoids a second destroy.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        System.clearProperty("news.server");
        server.stop();
    }

    @Test
    public void eachPostShowsItsTextAndPicturesInItsStyle() {
        // The market post has four pictures and is shown in the grid style.
        GridLayout grid = cardOf(MARKET).findViewById(R.id.wb_nine_block_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(4, grid.getChildCount());
        // Four cells over two columns give a 2×2 grid.
        assertEquals(2, grid.getColumnCount());
        // imageUrl reads the URL given to the cell's image view, not whether it loaded.
        assertEquals("https://images.example/posts/stall1.jpg", imageUrl(grid.getChildAt(0), R.id.img_nine_block));
        TextView gifMark = grid.getChildAt(3).findViewById(R.id.txt_image_lable);
        // The fourth cell's label is shown and the first cell's is hidden, so the label is set per
        // picture.
        assertEquals(View.VISIBLE, gifMark.getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.txt_image_lable).getVisibility());

        View river = cardOf(RIVER);
        // The river post's grid is hidden; its pictures go into the scrolling row instead.
        assertEquals(View.GONE, river.findViewById(R.id.wb_nine_block_grid).getVisibility());
        LinearLayout row = river.findViewById(R.id.wb_slide_container);
        // five pictures and the end margin
        assertEquals(6, row.getChildCount());
        // Index 4 is the fifth picture, the last one before the margin.
        assertEquals("https://images.example/posts/river5.jpg", imageUrl(row.getChildAt(4), R.id.deep_read_item_img));
    }

    @Test
    public void thePictureStoryShowsItsPictureAndOpensItsStory() {
        View card = cardOf(LANTERNS);
        // The picture story card's image view holds the story's picture URL.
        assertEquals("https://images.example/beauty/lanterns.jpg", imageUrl(card, R.id.beauty_image));

        card.performClick();
        // A tap on the card body opens the story's document, doc_8501.
        assertTrue(opened(DocDetailActivity.class).getStringExtra("extra.com.ifeng.news2.id").contains("doc_8501"));

        card.findViewById(R.id.beauty_image).performClick();
        // A tap on the picture opens the lightbox with that one picture.
        assertEquals(1, opened(DetailPopupLightbox.class).getStringArrayExtra("imgUrls").length);
    }

    @Test
    public void tappingAPostOpensItsArticleAndAPictureTheLightbox() {
        cardOf(MARKET).performClick();
        assertTrue(opened(DocDetailActivity.class).getStringExtra("extra.com.ifeng.news2.id").contains("doc_8401"));

        GridLayout grid = cardOf(MARKET).findViewById(R.id.wb_nine_block_grid);
        // Taps the third cell (index 2) of the four-picture grid.
        grid.getChildAt(2).performClick();
        Intent lightbox = opened(DetailPopupLightbox.class);
        // The lightbox is handed the tapped position (2) and all four URLs; -1 as the default
        // makes a missing extra fail.
        assertEquals(2, lightbox.getIntExtra("curerntPosition", -1));
        assertEquals(4, lightbox.getStringArrayExtra("imgUrls").length);
    }

    @Test
    public void aPostShowsItsCommentCountAndOpensItsCommentsAndItsShare() {
        View card = cardOf(MARKET);
        TextView count = card.findViewById(R.id.wb_comment_count);
        // isShown needs the view and all its ancestors visible, so the count and share are really
        // on screen.
        assertTrue(count.isShown() && card.findViewById(R.id.wb_share).isShown());
        // The market post's comment count is 4.
        assertEquals("4", count.getText().toString());

        // The comment button opens the same document as the post, doc_8401.
        card.findViewById(R.id.wb_comment).performClick();
        assertTrue(opened(DocDetailActivity.class).getStringExtra("extra.com.ifeng.news2.id").contains("doc_8401"));

        card.findViewById(R.id.wb_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // Picks the copy row in the share dialog; the clipboard must then hold the post's share
        // URL.
        find(share.getWindow().getDecorView(), "Copy link").performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://news.example/posts/8401", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // the other post has no share URL
        assertEquals(View.GONE, cardOf(RIVER).findViewById(R.id.wb_share).getVisibility());
    }

    /** A recycled post card that showed a post with a bold line under it shows the thin line again for an ordinary post. */
    @Test
    @SuppressWarnings("unchecked")
    public void aRecycledPostCardTurnsABoldLineBackToThin() {
        View card = cardOf(MARKET);
        // Gets the presenter and holder bound to this card, so it can be rebound in place as a
        // recycled card would be.
        ItemPresenter presenter = ViewHolderFactory.presenterOf(card);
        WeibostyleItemHolder holder = (WeibostyleItemHolder) ViewHolderFactory.holderOf(card);
        ItemData<ChannelItemBean> post = (ItemData<ChannelItemBean>) presenter.getData();
        // The thin height is read from a freshly inflated layout, so the test does not depend on
        // its exact value.
        int thin = LayoutInflater.from(activity).inflate(R.layout.channel_list_weibostyle_item, null)
                .findViewById(R.id.wb_divider).getLayoutParams().height;
        assertEquals(thin, holder.dividerView.getLayoutParams().height);
        // Marks the bound item's bottom line bold and rebinds at position 0; the divider must grow
        // past the thin height.
        post.getData().getBottomLineTheme().setBottomLineStyle("bold");
        presenter.bind(new ItemBindContext(activity, card, 0, holder, post, presenter.getChannel()), null);
        assertTrue(holder.dividerView.getLayoutParams().height > thin);
        // Clearing the style and rebinding must restore the thin height, so bind resets the height
        // for ordinary posts rather than only raising it for bold ones.
        post.getData().getBottomLineTheme().setBottomLineStyle(null);
        presenter.bind(new ItemBindContext(activity, card, 0, holder, post, presenter.getChannel()), null);
        assertEquals(thin, holder.dividerView.getLayoutParams().height);
    }

    // ---------------------------------------------------------------- helpers

    private static String imageUrl(View cell, int id) {
        // The cast assumes id is a GalleryListRecyclingImageView under cell.
        return ((GalleryListRecyclingImageView) cell.findViewById(id)).getImageUrl();
    }

    private Intent opened(Class<?> cls) {
        // Fails unless an activity of class cls was the next one started, and removes its Intent
        // from the queue.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " opened", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private View tab(String name) {
        // Null until the strip is inflated, which the setup's wait relies on.
        LinearLayout strip = activity.findViewById(R.id.news_channel_strip);
        return strip == null ? null : find(strip, name);
    }

    /** The card (the list's child) that shows this text, or null. */
    private View cardOf(String text) {
        // Walks up from the view showing the text to the RecyclerView's direct child; gives null
        // if the text is not shown or no RecyclerView is above it.
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }
}

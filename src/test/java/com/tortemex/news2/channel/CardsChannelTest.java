/*
 * Runs the main screen in Robolectric against a fresh local NewsServer and checks the "Cards"
 * channel's cards. Setup points the app at the server through the news.server system property and
 * stores the privacy agreement. It then builds the activity, taps the "Cards" tab and waits until
 * five marker cards are laid out. Each test finds a card by a text it shows (cardOf), reads its
 * parts by view id, taps it, and checks either the started Intent (opened) or the server's state
 * over HTTP (get). Teardown signs the session user out, destroys a live activity, clears the
 * property and stops the server, so every test starts from an empty session.
 */
package com.tortemex.news2.channel;

import static com.tortemex.news2.Screens.waitFor;
import static com.tortemex.news2.Screens.find;
import static com.tortemex.news2.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.VideoDetailActivity;
import com.tortemex.news2.search.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import newsserver.NewsServer;
import unnamed.ApiUrlBuilder;
import unnamed.PreferenceUtil;
import unnamed.UserSession;

/**
 * The feed cards of the "Cards" channel (one item for each card: follow card, live TV,
 * TV big picture video, search channel row, plain news card), run from the main screen
 * against the news server replacement: each card shows its item, a tap opens what the item
 * links to, and the follow card's follow button and dislike dialog change what the server holds.
 * The screen is tall so that the whole channel is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class CardsChannelTest {

    /**
     * Card titles served by the server; cardOf matches on shown text, so each must equal the
     * served title exactly.
     */
    private static final String FERRY = "Harbour ferry returns after twenty years";
    private static final String BULLETIN = "Evening bulletin: the day in ten minutes";
    private static final String STUDIO = "Studio talk: the week in review";
    private static final String MARATHON = "City marathon: all you need to know";
    private static final String LIGHTHOUSE = "Lighthouse keeper's cottage opens to visitors";

    /**
     * JUnit builds a new instance for each test method, so each test gets its own server, started
     * in start and stopped in stop.
     */
    private final NewsServer server = new NewsServer();
    private ActivityController<IfengTabMainActivity> controller;
    private IfengTabMainActivity activity;

    @Before
    public void start() throws Exception {
        // server.start() returns the address stored as news.server; it is set before the activity
        // is built, so it is in place for any request made during setup.
        System.setProperty("news.server", server.start());
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "privacy_agreed", true);
        // setup() drives the activity through create, start and resume until it is visible, so its
        // views exist when the waits below begin.
        controller = Robolectric.buildActivity(IfengTabMainActivity.class).setup();
        activity = controller.get();
        // The channel strip can still be empty right after setup, so the tab is tapped only once
        // it is found.
        waitFor("the channel strip", () -> tab("Cards") != null);
        tab("Cards").performClick();
        // One card of each kind (follow, live, TV big picture, search channel row, search card)
        // must be on screen. The tests read these without waiting again; only the plain card is
        // awaited separately.
        waitFor("the cards", () -> cardOf(FERRY) != null && cardOf("Weather Live") != null && cardOf(BULLETIN) != null
                && cardOf("Technology - 频道") != null && cardOf(MARATHON) != null);
    }

    @After
    public void stop() {
        // The session outlives the test's application: sign the test's user out again.
        UserSession.getInstance().edit().remove("uid").remove("token").commit();
        // The null check covers a setup that failed before the controller was assigned, and &&
        // keeps activity from being read in that case; isDestroyed avoids destroying twice.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Cleared before the server stops, so nothing reads the address of a stopped server
        // afterwards.
        System.clearProperty("news.server");
        server.stop();
    }

    @Test
    public void eachCardShowsItsItemsTitleAndParts() {
        View follow = cardOf(FERRY);
        // The follow card shows the item's source name and its tag line as separate text views.
        assertEquals("Harbour Desk", text(follow, R.id.follow_card_source_name));
        assertEquals("Ships, ports and the sea", text(follow, R.id.follow_card_source_tag));

        // texts gathers every text shown under the live card; both column names must be among
        // them.
        List<String> live = texts(cardOf("News 24"));
        assertTrue(live.toString(), live.contains("Sport Live") && live.contains("Weather Live"));

        View tv = cardOf(BULLETIN);
        assertEquals("10:00", text(tv, R.id.big_img_video_duration));
        assertEquals("TV News", text(tv, R.id.big_img_video_source));

        // The TV cards: the films grid (a score, else the episode count), the single programme
        // and the episode row with its date.
        View films = cardOf("Films this weekend");
        assertEquals("Three picks from the film desk", text(films, R.id.desc_view));
        List<String> blocks = texts(films);
        // The grid shows a score for a rated film ("8.6"), an episode count for one without a
        // score ("12 episodes"), and a title alone for the third.
        assertTrue(blocks.toString(), blocks.containsAll(java.util.Arrays.asList("The Lighthouse Keeper", "8.6",
                "Night Train", "12 episodes", "Island Kitchen")));
        assertEquals("Four reporters look back on the week", text(cardOf(STUDIO), R.id.txt_desc));
        assertEquals("05-03期", text(cardOf("Morning bulletin: the day ahead"), R.id.txt_date));

        // The followed hot-spot card shows two of its stories and the rest behind its toggle.
        View hotspot = cardOf("Night ferry timetable published");
        assertNotNull(find(hotspot, "New pier opens to walkers"));
        // Three stories in all: two are shown, the third is hidden, so the toggle reads "See 1
        // more" (3 − 2 = 1).
        assertEquals(null, find(hotspot, "Lighthouse tours sell out"));
        assertNotNull(find(hotspot, "See 1 more"));
        // The toggle expands the card in place; the hidden story is checked right after the click,
        // with no wait.
        hotspot.findViewById(R.id.expand_toggle).performClick();
        assertNotNull(find(hotspot, "Lighthouse tours sell out"));
    }

    @Test
    public void tappingACardOpensWhatItsItemLinksTo() {
        // opened takes the next started activity from the application's queue, so each check sees
        // only the Intent started by the tap just before it.
        cardOf(FERRY).performClick();
        assertTrue(opened(DocDetailActivity.class).getStringExtra("extra.com.ifeng.news2.id").contains("doc_8101"));

        cardOf(BULLETIN).performClick();
        assertNotNull(opened(VideoDetailActivity.class));
        cardOf(STUDIO).performClick();
        assertNotNull(opened(VideoDetailActivity.class));
        ((ViewGroup) cardOf("Films this weekend").findViewById(R.id.block_grid)).getChildAt(1).performClick();
        assertNotNull(opened(VideoDetailActivity.class));

        // The search_word preference is set to the card's term before the tap; the query extra
        // handed to SearchActivity must equal it.
        PreferenceUtil.putString(activity, "search_word", "Technology");
        cardOf("Technology - 频道").performClick();
        assertEquals("Technology", opened(SearchActivity.class).getStringExtra("query"));

        // The live card's column tabs switch the stream the card plays: the chosen one is marked.
        View live = cardOf("News 24");
        // Tapping the second column makes it the chosen one: its title turns white and the first
        // column's title is no longer white.
        live.findViewById(R.id.ll_column2).performClick();
        int white = activity.getResources().getColor(R.color.white);
        assertEquals(white, ((TextView) live.findViewById(R.id.txt_column2)).getCurrentTextColor());
        assertTrue(white != ((TextView) live.findViewById(R.id.txt_column1)).getCurrentTextColor());
    }

    @Test
    public void followButtonAndDislikeDialogChangeWhatTheServerHolds() throws Exception {
        // Puts a signed-in user into the session; stop removes both keys again so later tests
        // start signed out.
        UserSession.getInstance().putString("uid", "u_cards");
        UserSession.getInstance().putString("token", "t_cards");
        // The app sends its device id as uid with every request (ApiUrlBuilder).
        String uid = Uri.parse(ApiUrlBuilder.buildUrl("http://127.0.0.1/x")).getQueryParameter("uid");
        View card = cardOf(FERRY);

        // A tap on the follow icon opens the dislike dialog, whose reason rows are found by their
        // text in the dialog's window.
        card.findViewById(R.id.follow_card_follow_icon).performClick();
        Dialog dislike = ShadowDialog.getLatestDialog();
        View reason = find(dislike.getWindow().getDecorView(), "Low quality");
        assertNotNull("the dislike dialog offers the configured reasons", reason);
        reason.performClick();
        // The feedback reaches the server asynchronously, so it is polled; once present, the entry
        // must also carry the item's id ucms_8101.
        waitFor("the feedback on the server", () -> get("/feedback/list").toString().contains("Low quality"));
        assertTrue(get("/feedback/list").toString().contains("ucms_8101"));

        // Advances the main looper's clock by 600 ms and runs every task that falls due, before
        // the follow text is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        card.findViewById(R.id.follow_card_follow_text).performClick();
        // After a follow, the followed layout is shown, the follow text is hidden, and the
        // server's follow list for this uid holds harbour_desk.
        waitFor("the followed state", () -> card.findViewById(R.id.follow_card_follow_layout).getVisibility() == View.VISIBLE);
        assertTrue(get("/api/follow/list?uid=" + uid).toString().contains("harbour_desk"));
        assertEquals(View.GONE, card.findViewById(R.id.follow_card_follow_text).getVisibility());

        card.findViewById(R.id.follow_card_follow_layout).performClick();
        // Lets the main looper show the unfollow confirmation before the latest AlertDialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The unfollow is polled until harbour_desk is gone from the server's list for the same
        // uid.
        waitFor("the unfollow on the server", () -> !get("/api/follow/list?uid=" + uid).toString().contains("harbour_desk"));
    }

    @Test
    public void plainCardsDislikeReachesTheServerAndDropsTheCard() throws Exception {
        // The plain card is not among the five awaited in setup, so it is waited on here.
        waitFor("the plain card", () -> cardOf(LIGHTHOUSE) != null);
        View feedback = cardOf(LIGHTHOUSE).findViewById(R.id.img_feedback_left_of_image);
        assertEquals(View.VISIBLE, feedback.getVisibility());

        feedback.performClick();
        // Picks a reason in the latest dialog; the server must then list feedback for this item
        // (ucms_8109).
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Seen it already").performClick();
        waitFor("the feedback on the server", () -> get("/feedback/list").toString().contains("ucms_8109"));
        // The card is removed from the feed only after the dislike, so this is polled too; the
        // ferry card still being shown means only the disliked card was dropped.
        waitFor("the card gone from the feed", () -> cardOf(LIGHTHOUSE) == null);
        assertNotNull(cardOf(FERRY));
    }

    // ---------------------------------------------------------------- helpers

    @Test
    public void searchCardShowsItsItemAndOpensWhatItLinksTo() {
        View card = cardOf(MARATHON);
        assertEquals("Routes, road closures and results", text(card, R.id.desc));
        assertEquals("More about the marathon", text(card, R.id.more_text));
        ViewGroup stories = card.findViewById(R.id.news_container);
        // The story list holds exactly two rows, one for each related story.
        assertEquals(2, stories.getChildCount());
        assertNotNull(find(stories, "Marathon route passes the old harbour"));
        assertNotNull(find(stories, "Road closures for Sunday's race"));

        // A tap on the card and a tap on its "more" row both open the card's own document
        // (doc_8106), while the first story row opens its own document (doc_8107).
        card.performClick();
        assertTrue(opened(DocDetailActivity.class).getStringExtra("extra.com.ifeng.news2.id").contains("doc_8106"));
        card.findViewById(R.id.ll_more_search_bigimg_card_layout).performClick();
        assertTrue(opened(DocDetailActivity.class).getStringExtra("extra.com.ifeng.news2.id").contains("doc_8106"));
        stories.getChildAt(0).performClick();
        assertTrue(opened(DocDetailActivity.class).getStringExtra("extra.com.ifeng.news2.id").contains("doc_8107"));
    }

    /**
     * Reads the whole body: the \A delimiter matches only at the start of input, so next() returns
     * everything, and an empty body parses as JSON null. Any failure yields an empty JsonArray, so
     * callers' contains checks come out false and waitFor keeps polling instead of throwing.
     */
    private JsonElement get(String path) {
        try (InputStream in = new URL(server.baseUrl() + path).openStream();
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return JsonParser.parseString(scanner.hasNext() ? scanner.next() : "null");
        } catch (Exception e) {
            return new JsonArray();
        }
    }

    /**
     * Fails the test if no activity was started, or if the one started is not cls, and consumes
     * that Intent from the queue.
     */
    private Intent opened(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " opened", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Returns null while the strip is not inflated or the tab is not yet shown, which the setup's
     * wait relies on.
     */
    private View tab(String name) {
        LinearLayout strip = activity.findViewById(R.id.news_channel_strip);
        return strip == null ? null : find(strip, name);
    }

    /** The card (the list's child) that shows this text, or null. */
    private View cardOf(String text) {
        // Walks up from the view showing the text until its parent is a RecyclerView. A text that
        // is not shown, or a view whose ancestors end at a non-View parent, gives null.
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /**
     * Assumes id is a TextView under the card; a missing id throws rather than returning an empty
     * text.
     */
    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}

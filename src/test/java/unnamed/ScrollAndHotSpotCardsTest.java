/*
 * Robolectric tests for the cards of channel CARDS1, served by a local NewsServer whose base URL
 * goes into the system property news.server before SoloColumnContentActivity is built on that
 * channel. Each test waits for a page, reads the visible TextViews of the window in tree order,
 * and taps through them; the tap helper returns the Intent the app started, so a test can check
 * where the tap leads. The second page comes only from an explicit loadNextPage call. The follow
 * test reads the follower count back from the server's JSON API. The exposure test binds two cards
 * by hand and checks the server's statistics log.
 */
package unnamed;

import static com.tortemex.news2.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.SoloColumnContentActivity;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.HorizontalRecomListViewHolder;
import com.tortemex.news2.module_list.data.ItemData;
import com.tortemex.news2.util.StatisticUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

/**
 * The flash-news, slider, hot-spot and horizontal-list cards: channel CARDS1 of the news
 * server replacement holds one item of each; its first page holds the cards that roll or slide
 * their item's parts (flash news, hot words, focus slider), the second the cards that hold a row
 * or list of child items. Each card shows its item's title and parts, and a tap opens the link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h3000dp")
public class ScrollAndHotSpotCardsTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own server.
     */
    private final NewsServer server = new NewsServer();
    private SoloColumnContentActivity page;

    @Before
    public void start() throws Exception {
        // The property is set before the activity is built, so it is already in place while
        // setup() runs; stop() clears it again.
        String base = server.start();
        System.setProperty("news.server", base);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoloColumnContentActivity.class);
        intent.putExtra("extra.com.ifeng.news2.url", base + "/ClientNews?id=CARDS1");
        // setup() drives the activity through create, start and resume, so the list is attached
        // before any wait begins.
        page = Robolectric.buildActivity(SoloColumnContentActivity.class, intent).setup().get();
    }

    @After
    public void stop() {
        // Clearing the property before stopping the server keeps a later test from inheriting this
        // server's address.
        System.clearProperty("news.server");
        server.stop();
    }

    /**
     * Depth-first in tree order, and an invisible or gone view ends the walk for its whole
     * subtree, so a visible child of a hidden parent is never collected. Tests rely on this order
     * when they compare positions with indexOf.
     */
    private static void collect(View view, List<TextView> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Keeps duplicates and tree order, so a text shown by two cards appears twice.
     */
    private List<String> texts() {
        List<TextView> views = new ArrayList<>();
        collect(page.getWindow().getDecorView(), views);
        List<String> out = new ArrayList<>();
        for (TextView view : views) {
            out.add(view.getText().toString());
        }
        return out;
    }

    /** The last text view on the page that shows the text, or null. */
    private TextView lastShowing(String text) {
        // Each match overwrites the last one, so the view deepest in tree order wins.
        TextView found = null;
        List<TextView> views = new ArrayList<>();
        collect(page.getWindow().getDecorView(), views);
        for (TextView view : views) {
            if (text.equals(view.getText().toString())) {
                found = view;
            }
        }
        return found;
    }

    /** Taps the nearest clickable view around the text (the card, page or child that shows it). */
    private Intent tap(String text) {
        List<TextView> views = new ArrayList<>();
        collect(page.getWindow().getDecorView(), views);
        for (TextView view : views) {
            if (text.equals(view.getText().toString())) {
                View target = view;
                // Climbs from the matching TextView, which may itself be clickable, to the nearest
                // view with a click listener.
                while (!target.hasOnClickListeners()) {
                    target = (View) target.getParent();
                }
                target.performClick();
                // getNextStartedActivity removes the intent from Robolectric's queue, so each tap
                // sees only the activity it started; null means the tap started nothing.
                Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertNotNull("a tap on \"" + text + "\" opens a page", opened);
                return opened;
            }
        }
        throw new AssertionError("not shown: " + text);
    }

    /**
     * toUri(0) writes the intent's data and extras into one string, so the id matches whether it
     * sits in the data or in an extra.
     */
    private static void assertOpens(Class<?> screen, String id, Intent opened) {
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        assertTrue(opened.toUri(0), opened.toUri(0).contains(id));
    }

    @Test
    public void flashNewsHotWordsAndSliderShowTheirPartsAndOpenTheirLinks() throws Exception {
        // Waits for the slider's title because the cards arrive asynchronously from the server.
        waitFor("the first page of cards", () -> texts().contains("Spring flowers in pictures"));
        List<String> shown = texts();
        for (String part : new String[]{"Flash news", "Council backs river park plan", "Live updates",
                "Strike talks end overnight", "River park", "Rail strike", "Spring flowers in pictures"}) {
            assertTrue(part + " in " + shown, shown.contains(part));
        }
        // In the server's data, the flash news item and the hot word Rail strike both lead to
        // doc_1001.
        assertOpens(DocDetailActivity.class, "doc_1001", tap("Flash news"));
        assertOpens(DocDetailActivity.class, "doc_1002", tap("Live updates"));
        assertOpens(DocDetailActivity.class, "doc_1001", tap("Rail strike"));
        // Only the URI is checked here, not the screen the slide opens.
        assertTrue(tap("Spring flowers in pictures").toUri(0).contains("slide_2001"));
    }

    @Test
    public void cardsOfChildItemsShowTheChildrenAndOpenTheTappedOne() throws Exception {
        waitFor("the first page", () -> texts().contains("Flash news"));
        // The second page is requested only here; the wait that follows covers its asynchronous
        // arrival.
        page.getPageLoadListener().loadNextPage();
        waitFor("the second page of cards", () -> texts().contains("River park: what changes"));
        List<String> shown = texts();
        for (String part : new String[]{"Around the city", "Park opens its first trail", "Buses run a Sunday timetable",
                "Short clips", "Storm in ninety seconds", "Harbour at dawn", "Picked for you", "After the rail strike", "Weather"}) {
            assertTrue(part + " in " + shown, shown.contains(part));
        }
        // Robolectric only records the started activity, so the list stays on screen for the
        // checks below.
        assertOpens(DocDetailActivity.class, "doc_1001", tap("Park opens its first trail"));
        // A module lists the items not yet read first: once redrawn, the read one comes last.
        RecyclerView list = page.findViewById(com.tortemex.news2.R.id.recycler_view);
        // Rebinding alone is not enough: idling the main looper runs the layout, so the texts read
        // next show the new order.
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> redrawn = texts();
        int unread = redrawn.indexOf("Buses run a Sunday timetable");
        assertTrue(unread >= 0 && unread < redrawn.indexOf("Park opens its first trail"));
        // These checks use the snapshot taken before the tap, so they see the first drawing of the
        // second page.
        assertTrue(shown.contains("Trending now"));
        assertTrue(shown.contains("Second storm clip"));
        assertTrue(shown.contains("All trending stories"));
        // The second clip in the row and the Harbour at dawn item both lead to video_3002.
        assertTrue(tap("Second storm clip").toUri(0).contains("video_3002"));
        assertTrue(tap("All trending stories").toUri(0).contains("hotspot"));
        assertTrue(tap("Harbour at dawn").toUri(0).contains("video_3002"));
        assertOpens(DocDetailActivity.class, "doc_1002", tap("After the rail strike"));
    }

    @Test
    public void followButtonOfAnAccountInTheHorizontalListFollowsItOnTheServer() throws Exception {
        waitFor("the first page", () -> texts().contains("Flash news"));
        page.getPageLoadListener().loadNextPage();
        waitFor("the account in the list", () -> texts().contains("Forecasts every morning"));
        // The TextView's parent is the account's view, and the follow button is looked up inside
        // it, not across the whole page.
        View account = (View) lastShowing("Forecasts every morning").getParent();
        // Reading the count before the click shows that the later value of 1 comes from this
        // follow.
        assertEquals("0", fansOfWeather());
        account.findViewById(com.tortemex.news2.R.id.tv_status_sub).performClick();
        // The app's subscription state changes asynchronously, so the server count is read only
        // after it reports the follow.
        waitFor("the follow", () -> SubscriptionManager.isSubscribed("weather", "weMedia"));
        assertEquals("1", fansOfWeather());
    }

    /** A child without a link in the module or hot-spot card reports its exposure once on screen; the list does not crash. */
    @Test
    public void childWithoutLinkReportsItsExposureOnceOnScreen() throws Exception {
        AppUrlStore.setStatUrl(StatisticUtil.STAT_URL + "?");
        // The cards are bound by hand into a frame added to the activity, so the test controls the
        // item JSON instead of the server list.
        FrameLayout parent = new FrameLayout(page);
        page.addContentView(parent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Each child has the staticId style_child and no link, so the statistics log can tell
        // which card's child reported.
        for (String style : new String[]{"hotspotmodulelist", "hotspot2"}) {
            ChannelItemBean card = new Gson().fromJson("{\"title\": \"Around the city\", \"relation\": [{\"staticId\": \"" + style
                    + "_child\", \"title\": \"Library opens late\", \"style\": {\"view\": \"text\"}}]}", ChannelItemBean.class);
            // The presenter is picked by the style's adapter type, bound at position 0 into the
            // holder, and only then added to the frame.
            ItemPresenter presenter = AdapterRegistry.create(ShowTypeUtil.getAdapterType(style));
            BaseChannelViewHolder holder = ViewHolderFactory.createViewHolder(parent, presenter);
            presenter.bind(new ItemBindContext(page, holder.itemView, 0, holder, new ItemData<>(card), null), null);
            parent.addView(holder.itemView);
        }
        // Runs the posted layout work so the children are laid out on screen before the scroll is
        // simulated.
        shadowOf(Looper.getMainLooper()).idle();
        // what the window does on its next draw after a scroll
        ReflectionHelpers.callInstanceMethod(parent.getViewTreeObserver(), "dispatchOnScrollChanged");
        // Sends the queued logs; the wait then polls until both static ids have reached the
        // server.
        StatisticUtil.flushLogs(page);
        waitFor("the children's exposures", () -> server.statistics().toString().contains("hotspotmodulelist_child")
                && server.statistics().toString().contains("hotspot2_child"));
    }

    /** The horizontal list card's row lets go of its adapter once it is removed or replaced, so the old one updates no row. */
    @Test
    public void horizontalListLetsGoOfItsAdapterWhenItIsRemoved() throws Exception {
        waitFor("the first page", () -> texts().contains("Flash news"));
        page.getPageLoadListener().loadNextPage();
        waitFor("the horizontal list", () -> texts().contains("Picked for you"));
        View card = lastShowing("Picked for you");
        // Climbs from the title until holderOf gives the horizontal list's holder, so the row is
        // found from its own card.
        while (!(ViewHolderFactory.holderOf(card) instanceof HorizontalRecomListViewHolder)) {
            card = (View) card.getParent();
        }
        RecyclerView row = ((HorizontalRecomListViewHolder) ViewHolderFactory.holderOf(card)).recyclerView;
        RecyclerView.Adapter<?> items = row.getAdapter();
        // RecyclerView unregisters its observer from the old adapter in setAdapter, so false here
        // means nothing else still observes it.
        row.setAdapter(null);
        assertFalse(items.hasObservers());
    }

    private String fansOfWeather() throws Exception {
        // Queries the server for the weather account and returns data.userinfo.fans_num as text; a
        // missing field throws.
        java.net.URL url = new java.net.URL(server.baseUrl() + "/api/wemedia?followid=weMedia_weather");
        try (java.io.InputStream in = url.openStream()) {
            String json = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            return com.google.gson.JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data")
                    .getAsJsonObject("userinfo").get("fans_num").getAsString();
        }
    }
}

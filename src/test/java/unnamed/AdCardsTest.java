/*
 * Checks the ad cards of channel ADS on the local news server and the ad service stub it carries.
 * Setup opens the channel's list screen and reaches its inner ChannelRecyclerAdapter by
 * reflection. scrollThrough pages down through the whole channel and records, for each ad id, the
 * card class and the texts shown. cardOf scrolls a given ad back into view for a tap. reports
 * counts what the ad service received by prefix, and tap clicks a view and returns the screen it
 * started. The tests check one exposure report per ad, the landing pages, the video ad screen's
 * extras, and a download started from that screen.
 */
package unnamed;

import static com.tortemex.news2.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltavia.view.recyclerview.PageRecyclerView;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.SoloColumnContentActivity;
import com.tortemex.news2.activity.VideoWebAdActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.module_list.data.ItemData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The ad cards, run as a user would: the channel ADS of the news server replacement
 * holds one item of each ad show type (stubs/newsserver/data/items-ads.json). Scrolling through
 * it shows each item with its card and each shown ad reports its exposure to the ad service
 * replacement once; a tap opens the ad's page, or the video ad screen with the download it names.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCardsTest {

    /**
     * Base address of the ad service stub; the expected landing and download URLs are built from
     * it.
     */
    private static final String ADS = "https://ads.news.example";

    private final NewsServer server = new NewsServer();
    private SoloColumnContentActivity activity;
    private PageRecyclerView list;
    private ChannelRecyclerAdapter adapter;

    @Before
    public void start() throws Exception {
        String base = server.start();
        System.setProperty("news.server", base);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoloColumnContentActivity.class);
        intent.putExtra("extra.com.ifeng.news2.url", base + "/ClientNews?id=ADS");
        activity = Robolectric.buildActivity(SoloColumnContentActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        // The inner adapter is private to PageRecyclerView, so it is read by reflection.
        java.lang.reflect.Field f = PageRecyclerView.class.getDeclaredField("innerAdapter");
        f.setAccessible(true);
        adapter = (ChannelRecyclerAdapter) f.get(list);
    }

    @After
    public void stop() {
        System.clearProperty("news.server");
        server.stop();
    }

    /**
     * Up to 400 rounds: the looper is advanced 20 ms, the condition is checked, then the thread
     * sleeps 20 ms of real time. That gives about 16 s in total before the test fails with the
     * given description.
     */
    private static void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Returns null for any row not backed by a ChannelItemBean, such as a row without a presenter
     * or with other data.
     */
    private static ChannelItemBean itemOf(View card) {
        ItemPresenter presenter = ViewHolderFactory.presenterOf(card);
        Object data = presenter == null ? null : presenter.getData();
        Object item = data instanceof ItemData ? ((ItemData) data).getData() : null;
        return item instanceof ChannelItemBean ? (ChannelItemBean) item : null;
    }

    /** Scrolls down through the whole channel (its later pages load on the way): ad id -> card class and texts. */
    private Map<String, String> scrollThrough() {
        await("the first cards", () -> list.getChildCount() > 0 && itemOf(list.getChildAt(0)) != null);
        Map<String, String> shown = new LinkedHashMap<>();
        // Stops once 14 distinct ids have been seen, or after 200 steps. A later sighting of an id
        // overwrites its earlier entry.
        for (int step = 0; step < 200 && shown.size() < 14; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View card = list.getChildAt(i);
                ChannelItemBean item = itemOf(card);
                if (item != null) {
                    shown.put(item.getId(), ViewHolderFactory.presenterOf(card).getClass().getSimpleName() + " " + texts(card));
                }
            }
            list.scrollBy(0, 300);
            shadowOf(Looper.getMainLooper()).idle();
            if (!list.canScrollVertically(1)) {   // at the end: the next page is loading, or a nudge asks for it
                await("the next page", () -> list.getFooterState() != PageRecyclerView.FOOTER_LOADING);
                // A small scroll up and back down to prompt the list to load its next page.
                list.scrollBy(0, -10);
                list.scrollBy(0, 10);
            }
        }
        return shown;
    }

    /** The card that shows the ad, scrolled into view. */
    private View cardOf(String adId) {
        List<?> items = adapter.getItems();
        for (int p = 0; p < items.size(); p++) {
            if (adId.equals(((ChannelItemBean) items.get(p)).getId())) {
                // Positions in the list count its header rows, so the header count is added to the
                // item's index.
                list.scrollToPosition(p + list.getHeaderViewsCount());
            }
        }
        // Gives the scroll 20 looper passes of 20 ms each to bind the card before giving up.
        for (int tries = 0; tries < 20; tries++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            for (int i = 0; i < list.getChildCount(); i++) {
                ChannelItemBean item = itemOf(list.getChildAt(i));
                if (item != null && adId.equals(item.getId())) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError(adId + " not shown");
    }

    private long reports(String prefix) {
        return server.ads().reports().stream().filter(r -> r.startsWith(prefix)).count();
    }

    private Intent tap(View view) {
        // performClick returns true only when a click listener ran.
        assertTrue(view.performClick());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a tap starts a screen", started);
        return started;
    }

    @Test
    public void eachAdItemShowsItsCardAndReportsItsExposureOnce() {
        Map<String, String> shown = scrollThrough();
        // Indexed by ad number: ad_n must be shown with cards[n].
        String[] cards = {"NullAdCard", "LargeBannerAdvItem", "ChannelBigImgAdvItem", "ChannelBigImgAnimAdvItem",
                "ChannelVideoAdHolderItem", "FollowBigImgVideoAdItem", "FollowBigImgVideoDownloadAdItem",
                "FollowBigImgVideoPlayAdItem", "FollowCardBottomTextAdvItem", "HotNewLargeAdvAdapter",
                "VideoAdvRightItem", "VideoBigImgAdvItem", "VideoBrandAdItem", "VideoChannelAdItem"};
        Map<String, String> titles = new LinkedHashMap<>();
        for (Object item : adapter.getItems()) {
            titles.put(((ChannelItemBean) item).getId(), ((ChannelItemBean) item).getTitle());
        }
        // Every page has loaded by now, giving 14 distinct ids.
        assertEquals(14, titles.size());
        for (int n = 0; n < cards.length; n++) {
            String card = shown.get("ad_" + n);
            assertNotNull("ad_" + n + " is shown", card);
            assertTrue(card, card.startsWith(cards[n] + " "));
            String title = titles.get("ad_" + n);
            if (n == 0) {
                assertEquals("the empty slot shows nothing", "NullAdCard []", card);
            } else if (n != 9) {   // the hot list's ad is its picture alone
                assertTrue(card, card.contains(title) && card.contains("Ad"));
            }
        }

        // Scrolling back up binds the cards a second time, so a card that reports on each bind
        // would report twice.
        cardOf("ad_1");   // back up: the cards are bound again
        await("an exposure report of each ad", () -> reports("/api/ad/pv") + reports("/api/ad/empty") >= 14);
        // A final idle lets any duplicate report land before the counts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The empty slot reports to its own path instead of the pv path.
        assertEquals(1, reports("/api/ad/empty?pid=slot_0&ch=ADS&showtype=ad_null"));
        for (int n = 1; n < cards.length; n++) {
            assertEquals(cards[n], 1, reports("/api/ad/pv?adid=ad_" + n + "&pid=slot_" + n));
        }
        // 13 pv reports plus one empty report make 14; any duplicate pushes the total higher.
        assertEquals(14, reports("/api/ad/pv") + reports("/api/ad/empty"));
    }

    @Test
    public void tappingAPictureAdOpensItsPageAndReportsTheClick() {
        scrollThrough();
        for (String adId : new String[] {"ad_2", "ad_3", "ad_9", "ad_10", "ad_11"}) {
            Intent page = tap(cardOf(adId));
            assertEquals(AdDetailActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(ADS + "/landing/" + adId, page.getStringExtra("URL"));
            // The "&" after the id keeps "ad_1" from also matching "ad_10" and "ad_11".
            await("the click report of " + adId, () -> reports("/api/ad/click?adid=" + adId + "&") == 1);
        }
        Intent page = tap(cardOf("ad_2"));
        AdDetailActivity detail = Robolectric.buildActivity(AdDetailActivity.class, page).setup().get();
        // The detail screen built from the tapped intent loads the landing URL into its WebView.
        assertEquals(ADS + "/landing/ad_2", shadowOf((WebView) detail.findViewById(R.id.plain_screen_web)).getLastLoadedUrl());
        // the banner's middle and the lower feed's picture ad open the page as plain links
        assertEquals(ADS + "/landing/ad_1", tap(cardOf("ad_1").findViewById(R.id.middle_layout)).getStringExtra("URL"));
        assertEquals(ADS + "/landing/ad_8", tap(cardOf("ad_8")).getStringExtra("URL"));
    }

    @Test
    public void videoAdsWithAnAdBarOpenTheAdvertisersPageFromTheirTitle() {
        scrollThrough();
        for (String adId : new String[] {"ad_7", "ad_12"}) {
            // The title opens the advertiser's page, and the extra marks that page as an ad.
            Intent page = tap(cardOf(adId).findViewById(R.id.ad_title));
            assertEquals(AdDetailActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(ADS + "/landing/video_page", page.getStringExtra("URL"));
            assertTrue(page.getBooleanExtra("extra.com.ifeng.extra_url_isad", false));
            // The ad bar's button opens a different, click-specific landing page.
            Intent click = tap(cardOf(adId).findViewById(R.id.ad_bar_button));
            assertEquals(ADS + "/landing/video_click", click.getStringExtra("URL"));
        }
    }

    @Test
    public void videoAdsOpenTheVideoAdScreenWithTheDownloadTheyName() {
        scrollThrough();
        Intent h5 = tap(cardOf("ad_5"));
        assertEquals(VideoWebAdActivity.class.getName(), h5.getComponent().getClassName());
        // The default is true, so false here means the extra is present and set to false.
        assertEquals(false, h5.getBooleanExtra("extra.com.ifeng.download_type", true));
        assertEquals(ADS + "/landing/video_page", h5.getStringExtra("extra.com.ifeng.web_url"));

        Intent downloadOffer = null;
        // Each triple holds an ad id, the file name of its apk and the app name shown.
        String[][] downloads = {{"ad_4", "recipes", "Recipes"}, {"ad_6", "lingo", "Lingo"}, {"ad_13", "puzzle", "Puzzler"}};
        for (String[] d : downloads) {
            Intent ad = tap(cardOf(d[0]));
            assertEquals(VideoWebAdActivity.class.getName(), ad.getComponent().getClassName());
            assertTrue(ad.getBooleanExtra("extra.com.ifeng.download_type", false));
            assertEquals(ADS + "/apps/" + d[1] + ".apk", ad.getStringExtra("extra.com.ifeng.appdownload"));
            assertEquals(d[2], ad.getStringExtra("extra.com.ifeng.appname"));
            assertEquals(d[0], ad.getStringExtra("extra.com.ifeng.news2.video.id"));
            // Keeps the last offer, ad_13's Puzzler, for the download check below.
            downloadOffer = ad;
        }
        for (String adId : new String[] {"ad_4", "ad_5", "ad_6", "ad_13"}) {   // each tap reported once
            await("the click report of " + adId, () -> reports("/api/ad/click?adid=" + adId + "&") == 1);
        }

        // The screen offers the named app; a tap on the offer starts its download (on wifi at once).
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi network, under which the download starts at once.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Resets the singleton download manager before the screen is built.
        DownloadManager2.getInstance().destroy();
        VideoWebAdActivity screen = Robolectric.buildActivity(VideoWebAdActivity.class, downloadOffer).setup().get();
        TextView offer = screen.findViewById(R.id.plain_screen_body);
        assertTrue(offer.getText().toString().contains("Puzzler"));
        offer.performClick();
        // After the tap, the manager knows the named apk's URL.
        assertNotNull(DownloadManager2.getInstance().getStatus(ADS + "/apps/puzzle.apk"));
    }
}

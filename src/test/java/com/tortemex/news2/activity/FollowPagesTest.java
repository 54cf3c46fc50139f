/*
 * Drives the account, column and hot-spot screens against a NewsServer started for each test, and
 * checks that a follow tap changes the button, SubscriptionManager and the server's follow list,
 * and that a page opened again reads that state back. Each screen is started through the app's own
 * entry (start2 or LinkRouter.startByExtension). The test then builds the activity from the intent
 * the application recorded, so it carries exactly the extras the app put in. Waits go through
 * Screens.waitFor, which runs the main looper while server answers arrive on other threads.
 */
package com.tortemex.news2.activity;

import static com.tortemex.news2.Screens.waitFor;
import static com.tortemex.news2.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.widget.WeMediaBottomLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.tortemex.news2.channel.entity.Extension;

import newsserver.NewsServer;
import unnamed.LinkRouter;
import unnamed.SubscriptionManager;

/**
 * Run against the news server replacement: an account page shows the account and its
 * stories, its follow button follows and unfollows through the server (the fan count the server
 * gives a new page follows) and SubscriptionManager agrees.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowPagesTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server.
     */
    private final NewsServer server = new NewsServer();

    @Before
    public void start() throws Exception {
        // The app reads the server address from the "news.server" property, so it has to be set
        // before any activity is built.
        System.setProperty("news.server", server.start());
    }

    @After
    public void stop() {
        System.clearProperty("news.server");
        server.stop();
    }

    /**
     * Takes the intent that was last recorded as started on the application, not on an activity.
     * The assert checks that the start call routed to the expected screen before setup() creates,
     * starts and resumes it.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Each call builds a new page. A second or third page therefore reads the fan count and follow
     * state afresh from the server. The wait ends once a story title from the account's list
     * shows.
     */
    private static SubscriptionDetailNewActivity openAccount() throws Exception {
        SubscriptionDetailNewActivity.start2(RuntimeEnvironment.getApplication(), "weMedia", "metro-desk",
                "Metro Desk", "", null, null);
        SubscriptionDetailNewActivity page = open(SubscriptionDetailNewActivity.class);
        waitFor("the account's stories", () -> texts(page.getWindow().getDecorView())
                .contains("Local bakery wins national bread award"));
        return page;
    }

    @Test
    public void accountPageFollowIsStoredAndSharedAcrossScreens() throws Exception {
        SubscriptionDetailNewActivity page = openAccount();
        TextView fans = page.findViewById(R.id.fans_subscription);
        // A new page starts with a fan count of "0" from the server.
        assertEquals("0", fans.getText().toString());
        WeMediaBottomLayout follow = page.findViewById(R.id.wemedia_folow_btn);
        assertFalse(follow.isFollowed());

        // The follow goes through the server and its answer arrives later, so the test waits on
        // isFollowed before it checks the count.
        follow.performClick();
        waitFor("the follow", () -> follow.isFollowed());
        assertTrue(SubscriptionManager.isSubscribed("metro-desk", "weMedia"));
        assertEquals("1", fans.getText().toString());

        // A new page shows "1" only if the server counted the follow, since the first page's local
        // state is not shared with it.
        SubscriptionDetailNewActivity again = openAccount();
        assertEquals("the server counts the fan", "1",
                ((TextView) again.findViewById(R.id.fans_subscription)).getText().toString());
        WeMediaBottomLayout followAgain = again.findViewById(R.id.wemedia_folow_btn);
        assertTrue(followAgain.isFollowed());

        followAgain.performClick();
        waitFor("the unfollow", () -> !followAgain.isFollowed());
        assertFalse(SubscriptionManager.isSubscribed("metro-desk", "weMedia"));
        // After the unfollow, a fresh page has to show the server's count back at "0".
        SubscriptionDetailNewActivity third = openAccount();
        assertEquals("0", ((TextView) third.findViewById(R.id.fans_subscription)).getText().toString());
    }

    /**
     * "metro-desk-east" begins with "metro-desk". The second assert holds only if isSubscribed
     * compares whole ids rather than prefixes.
     */
    @Test
    public void followingAnAccountDoesNotFollowOneWhoseIdStartsTheSame() throws Exception {
        SubscriptionDetailNewActivity page = openAccount();
        WeMediaBottomLayout follow = page.findViewById(R.id.wemedia_folow_btn);
        follow.performClick();
        waitFor("the follow", () -> follow.isFollowed());
        assertTrue(SubscriptionManager.isSubscribed("metro-desk", "weMedia"));
        assertFalse(SubscriptionManager.isSubscribed("metro-desk-east", "weMedia"));
    }

    /**
     * Asks the server directly for this device's follow list, keyed by ANDROID_ID, and so bypasses
     * the app. A null id sends an empty uid. The body is returned as UTF-8 text for contains
     * checks.
     */
    private String followsOnServer() throws Exception {
        String uid = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        try (InputStream in = new URL(server.baseUrl() + "/api/follow/list?uid=" + (uid == null ? "" : uid)).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A link of type "solenewslist" must make LinkRouter start SoloColumnContentActivity, and open
     * asserts that. The wait ends on a story title from the column's first page.
     */
    private static SoloColumnContentActivity openColumn() throws Exception {
        Extension link = new Extension();
        link.setType("solenewslist");
        link.setUrl("https://api.news.example/api/column?id=column_weekend");
        LinkRouter.startByExtension(RuntimeEnvironment.getApplication(), link);
        SoloColumnContentActivity page = open(SoloColumnContentActivity.class);
        waitFor("the column's first page", () -> texts(page.getWindow().getDecorView())
                .contains("The last lighthouse keeper on the coast"));
        return page;
    }

    /**
     * The follow state shows only as an image, so this reads the resource id the icon's drawable
     * was created from through its Robolectric shadow.
     */
    private static int followImage(SoloColumnContentActivity page) {
        ImageView follow = page.findViewById(R.id.solo_column_follow_iv);
        return shadowOf(follow.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void columnPageShowsItsHeaderPagesOnAndItsFollowIsShared() throws Exception {
        SoloColumnContentActivity page = openColumn();
        assertEquals("Weekend Reads", ((TextView) page.findViewById(R.id.column_name)).getText().toString());
        assertEquals("Long stories for a slow Saturday",
                ((TextView) page.findViewById(R.id.column_desc)).getText().toString());
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitFor("the second page", () -> {   // the list sits below the column's header: scroll on as pages come
            // The item count grows as pages arrive, so each poll scrolls to the current last row
            // and keeps the next page coming.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(page.getWindow().getDecorView()).contains("How a small town saved its cinema");
        });

        // iv_follow_bottom shows not followed and iv_followed_bottom shows followed.
        assertEquals(R.drawable.iv_follow_bottom, followImage(page));
        page.findViewById(R.id.solo_column_follow_iv).performClick();
        waitFor("the follow", () -> followImage(page) == R.drawable.iv_followed_bottom);
        assertTrue(SubscriptionManager.isSubscribed("column_weekend", "subscribe_solo_column"));
        // Besides the local subscription, the server's follow list for this device must now name
        // the column.
        assertTrue(followsOnServer().contains("column_weekend"));
        SoloColumnContentActivity again = openColumn();
        assertEquals(R.drawable.iv_followed_bottom, followImage(again));

        again.findViewById(R.id.solo_column_follow_iv).performClick();
        waitFor("the unfollow", () -> followImage(again) == R.drawable.iv_follow_bottom);
        assertFalse(SubscriptionManager.isSubscribed("column_weekend", "subscribe_solo_column"));
        assertFalse(followsOnServer().contains("column_weekend"));
    }

    /**
     * A "hotspotlist" link must open AggregationActivity. The test waits for a module story and
     * then checks that the header text "Technology" shows too.
     */
    @Test
    public void aggregationPageShowsItsHeaderAndModules() throws Exception {
        Extension link = new Extension();
        link.setType("hotspotlist");
        link.setUrl("https://api.news.example/api/hotspot?id=TECH");
        LinkRouter.startByExtension(RuntimeEnvironment.getApplication(), link);
        AggregationActivity page = open(AggregationActivity.class);
        waitFor("the hot-spot modules", () -> texts(page.getWindow().getDecorView())
                .contains("Review: a phone that folds twice"));
        assertTrue(texts(page.getWindow().getDecorView()).contains("Technology"));
    }
}

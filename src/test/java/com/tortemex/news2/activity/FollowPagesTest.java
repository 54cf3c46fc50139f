package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.widget.WeMediaBottomLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.tortemex.news2.channel.entity.Extension;

import newsserver.NewsServer;
import unnamed.LinkRouter;
import unnamed.SubscriptionManager;

/**
 * Issue 17, run against the news server replacement: an account page shows the account and its
 * stories, its follow button follows and unfollows through the server (the fan count the server
 * gives a new page follows) and SubscriptionManager agrees.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowPagesTest {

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

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static <T extends Activity> T open(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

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
        assertEquals("0", fans.getText().toString());
        WeMediaBottomLayout follow = page.findViewById(R.id.wemedia_folow_btn);
        assertFalse(follow.isFollowed());

        follow.performClick();
        waitFor("the follow", () -> follow.isFollowed());
        assertTrue(SubscriptionManager.isSubscribed("metro-desk", "weMedia"));
        assertEquals("1", fans.getText().toString());

        SubscriptionDetailNewActivity again = openAccount();
        assertEquals("the server counts the fan", "1",
                ((TextView) again.findViewById(R.id.fans_subscription)).getText().toString());
        WeMediaBottomLayout followAgain = again.findViewById(R.id.wemedia_folow_btn);
        assertTrue(followAgain.isFollowed());

        followAgain.performClick();
        waitFor("the unfollow", () -> !followAgain.isFollowed());
        assertFalse(SubscriptionManager.isSubscribed("metro-desk", "weMedia"));
        SubscriptionDetailNewActivity third = openAccount();
        assertEquals("0", ((TextView) third.findViewById(R.id.fans_subscription)).getText().toString());
    }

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

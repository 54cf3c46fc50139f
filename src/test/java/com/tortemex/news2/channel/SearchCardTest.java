package com.tortemex.news2.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import newsserver.NewsServer;
import unnamed.PreferenceUtil;

/**
 * Issue 10, the search big picture card of the "Cards" channel, run from the main screen against
 * the news server replacement: it shows its item's title, description, "more" row and its stories,
 * and a tap on the card, its "more" row or one of its stories opens what that links to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class SearchCardTest {

    private static final String TITLE = "City marathon: all you need to know";

    private final NewsServer server = new NewsServer();
    private ActivityController<IfengTabMainActivity> controller;
    private IfengTabMainActivity activity;

    @Before
    public void start() throws Exception {
        System.setProperty("news.server", server.start());
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "privacy_agreed", true);
        controller = Robolectric.buildActivity(IfengTabMainActivity.class).setup();
        activity = controller.get();
        waitFor("the channel strip", () -> find(activity.findViewById(R.id.news_channel_strip), "Cards") != null);
        find(activity.findViewById(R.id.news_channel_strip), "Cards").performClick();
        waitFor("the search card", () -> cardOf(TITLE) != null);
    }

    @After
    public void stop() {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        System.clearProperty("news.server");
        server.stop();
    }

    @Test
    public void searchCardShowsItsItemAndOpensWhatItLinksTo() {
        View card = cardOf(TITLE);
        assertEquals("Routes, road closures and results", text(card, R.id.desc));
        assertEquals("More about the marathon", text(card, R.id.more_text));
        ViewGroup stories = card.findViewById(R.id.news_container);
        assertEquals(2, stories.getChildCount());
        View route = find(stories, "Marathon route passes the old harbour");
        assertNotNull(route);
        assertNotNull(find(stories, "Road closures for Sunday's race"));

        card.performClick();
        assertTrue(opened().getStringExtra("extra.com.ifeng.news2.id").contains("doc_8106"));
        card.findViewById(R.id.ll_more_search_bigimg_card_layout).performClick();
        assertTrue(opened().getStringExtra("extra.com.ifeng.news2.id").contains("doc_8106"));
        stories.getChildAt(0).performClick();
        assertTrue(opened().getStringExtra("extra.com.ifeng.news2.id").contains("doc_8107"));
    }

    private Intent opened() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a page opened", intent);
        assertEquals(DocDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    /** The card (the list's child) that shows this text, or null. */
    private View cardOf(String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}

/*
 * Drives the main screen through Robolectric against a local NewsServer, whose address reaches the
 * app through the news.server system property. The test waits on the window's visible texts for
 * each channel's stories, then follows a tap on a story to the intent it starts. The server is
 * created for each test, and both the server and the property are torn down afterwards.
 */
package com.tortemex.news2.fragment;

import static com.tortemex.news2.Screens.find;
import static com.tortemex.news2.Screens.texts;
import static com.tortemex.news2.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.PreferenceUtil;

/**
 * The main screen's Square tab against the news server replacement: its recommend channel shows the stories served
 * at /square/recommend, its second tab those of /square/original, and a tap on a story opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareTabTest {

    private final NewsServer server = new NewsServer();

    @After
    public void stop() {
        // The property is cleared so that later tests in the same JVM do not reach this stopped
        // server.
        System.clearProperty("news.server");
        server.stop();
    }

    @Test
    public void theSquareTabShowsBothChannelsAndATapOpensTheStory() throws Exception {
        System.setProperty("news.server", server.start());
        // This is stored before the activity is built, so it is already in place when the screen
        // starts.
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "privacy_agreed", true);
        IfengTabMainActivity activity = Robolectric.buildActivity(IfengTabMainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        activity.findViewById(R.id.tab_menu_item_rb_live).performClick();
        waitFor("the recommend channel", () -> texts(screen).contains("Neighbours turn an empty lot into a night market"));

        find(screen, "凤凰说").performClick();
        waitFor("the original channel", () -> texts(screen).contains("Opinion: slow news is better news"));

        View row = find(screen, "Opinion: slow news is better news");
        // The matched text view need not take clicks itself; climbing its parents reaches the
        // nearest clickable ancestor, which is the row that opens the story.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The tap's start request is read back from the application's recorded starts, and null
        // means nothing was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the story opened", intent);
        assertEquals(DocDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("doc_6101", intent.getStringExtra("extra.com.ifeng.news2.id"));
    }
}

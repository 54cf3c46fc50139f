/*
 * Drives the main tab activity through Robolectric against a NewsServer started for each test. The
 * server's address is set as the news.server system property before the activity is built, and
 * cleared after the activity is torn down. Each test reads the screen back through the activity's
 * own views: the channel strip's labels, the current fragment, the latest dialog or the latest
 * toast. Conditions that depend on loading are handed to waitFor with a label. Clicks whose
 * effects are only posted to the main looper are followed by an explicit idle.
 */
package com.tortemex.news2.activity;

import static com.tortemex.news2.Screens.waitFor;
import static com.tortemex.news2.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.tortemex.news2.R;
import com.tortemex.news2.fragment.IfengNewsFragment;
import com.tortemex.news2.fragment.SquareFragment;
import com.tortemex.news2.fragment.SubscriptionChannelFragment;
import com.tortemex.news2.usercenter.activity.UserCenterMainFragment;
import com.tortemex.news2.video_module.fragment.HomeVideoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;
import unnamed.PreferenceUtil;

/**
 * The main screen, run as a user would against the news server replacement: the news tab
 * shows the first channel's items, each bottom tab shows its page, the channel panel removes and
 * adds a channel and the strip follows, and a second back press within the interval exits.
 * (Written before the big cycle compiled: it waits in src/test/java-cycle until it does.)
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Started in start and stopped in stop. JUnit 4 builds a new test object for each test method,
     * so every test gets its own instance.
     */
    private final NewsServer server = new NewsServer();
    private ActivityController<IfengTabMainActivity> controller;
    private IfengTabMainActivity activity;

    @Before
    public void start() throws Exception {
        System.setProperty("news.server", server.start());
        // Stored before setup, so the activity is created with the agreement already recorded.
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "privacy_agreed", true);
        // setup() runs the activity through create, start and resume and makes it visible, so
        // views have a laid-out size when the tests measure them.
        controller = Robolectric.buildActivity(IfengTabMainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        // Skips teardown only for an activity that is already destroyed. A merely finishing one,
        // as in the back-press test, is still paused, stopped and destroyed here.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Cleared before the server stops, so no later test sees this run's address.
        System.clearProperty("news.server");
        server.stop();
    }

    /**
     * Returns the strip's labels in child order. Every child is cast to TextView, so a non-text
     * child would throw ClassCastException.
     */
    private List<String> strip() {
        LinearLayout strip = activity.findViewById(R.id.news_channel_strip);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            names.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return names;
    }

    @Test
    public void newsTabShowsTheFirstChannelsItems() throws Exception {
        // Waits until the first channel's headline appears somewhere in the decor view's text.
        // Only then does it check the current fragment and the strip's first label.
        waitFor("the headlines feed", () -> texts(activity.getWindow().getDecorView())
                .contains("City council approves new river park"));
        assertTrue(activity.getCurrentFragment() instanceof IfengNewsFragment);
        assertEquals("Headlines", strip().get(0));
    }

    @Test
    public void eachBottomTabShowsItsPage() throws Exception {
        // Each click is followed by a wait on the fragment type. A tab that switches late still
        // passes, while a tab showing the wrong page fails with the wait's label.
        activity.findViewById(R.id.tab_menu_item_rb_video).performClick();
        waitFor("the video tab", () -> activity.getCurrentFragment() instanceof HomeVideoFragment);
        activity.findViewById(R.id.tab_menu_item_rb_live).performClick();
        waitFor("the square tab", () -> activity.getCurrentFragment() instanceof SquareFragment);
        activity.findViewById(R.id.tab_menu_item_rb_account).performClick();
        waitFor("the mine tab", () -> activity.getCurrentFragment() instanceof UserCenterMainFragment);
        activity.findViewById(R.id.tab_menu_item_rb_news).performClick();
        waitFor("the news tab", () -> activity.getCurrentFragment() instanceof IfengNewsFragment);
    }

    @Test
    public void channelPanelRemovesAndAddsAChannelAndTheStripFollows() throws Exception {
        // Needs at least three channels, so that the one at index 1 can be removed while others
        // stay in the strip.
        waitFor("the channel strip", () -> strip().size() >= 3);
        String removed = strip().get(1);

        // The panel is looked up by the fragment tag channel_panel rather than by a view id.
        activity.findViewById(R.id.news_channel_manage).performClick();
        waitFor("the channel panel", () -> activity.getSupportFragmentManager().findFragmentByTag("channel_panel")
                instanceof SubscriptionChannelFragment);
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // More than two grid children are needed because the cell at index 2 is clicked below.
        waitFor("the panel grid", () -> grid.getChildCount() > 2);
        View panel = activity.getSupportFragmentManager().findFragmentByTag("channel_panel").getView();
        // Both heights come from the same laid-out window, so equal heights mean the panel fills
        // the content area.
        assertEquals(activity.findViewById(R.id.layout_content).getHeight(), panel.getHeight());   // covers the screen
        grid.getChildAt(0).findViewById(R.id.subscription_channel_action).performClick();   // edit
        // Runs the work the click posted, so edit mode is in effect before the next cell is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // The test treats grid child 2 as the strip's second channel, the name saved in removed.
        // Clicked in edit mode, it is taken out.
        grid.getChildAt(2).performClick();                                                   // 2nd channel
        shadowOf(Looper.getMainLooper()).idle();
        // The strip is checked only after the panel closes, so the wait follows the close.
        activity.findViewById(R.id.close).performClick();
        waitFor("the strip without " + removed, () -> !strip().contains(removed));

        activity.findViewById(R.id.news_channel_manage).performClick();
        // This time the wait is on the recyclerview id reappearing, not on the fragment tag.
        waitFor("the channel panel again", () -> activity.findViewById(R.id.recyclerview) != null);
        RecyclerView grid2 = activity.findViewById(R.id.recyclerview);
        // Waits for more than three cells before scanning them for the removed channel.
        waitFor("the panel grid again", () -> grid2.getChildCount() > 3);
        View added = null;
        for (int i = 0; i < grid2.getChildCount(); i++) {
            View cell = grid2.getChildAt(i);
            TextView title = cell.findViewById(R.id.subscription_channel_title);
            // Offered channels carry a "+ " prefix, so "Weather" would show as "+ Weather". If
            // several cells match, the scan keeps the last one.
            if (title != null && title.getText().toString().equals("+ " + removed)) {
                added = cell;
            }
        }
        assertNotNull("the removed channel is offered again", added);
        added.performClick();
        // Lets the add take effect before the panel is closed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.close).performClick();
        waitFor("the strip with " + removed, () -> strip().contains(removed));
    }

    /** The server's flow window opens over the main screen, its logo in a bounded size above its
     *  title, description and button, all inside the screen. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void theFlowWindowShowsItsLogoTextsAndButtonInsideTheScreen() throws Exception {
        // The flow window is recognised by having a desc view, so an earlier dialog without one
        // does not satisfy the wait.
        waitFor("the flow window", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.desc) != null);
        Dialog window = ShadowDialog.getLatestDialog();
        ImageView logo = window.findViewById(androidx.loader.R.id.icon);
        // Waits for both a drawable and a laid-out height, since the dialog can be found before
        // its logo has either.
        waitFor("the logo", () -> logo.getDrawable() != null && logo.getHeight() > 0);
        int screen = activity.getResources().getDisplayMetrics().heightPixels;
        // With the w411dp-h891dp xxhdpi qualifiers, heightPixels is 891 × 3 = 2673. The logo must
        // therefore be shorter than 2673 / 4 = 668 pixels.
        assertTrue("the logo is bounded", logo.getHeight() < screen / 4);
        // The logo's bottom edge in screen coordinates. Each text view must start at or below it.
        int above = top(logo) + logo.getHeight();
        // Title, description and button are each checked for being shown, having height, starting
        // below the logo and ending within the screen height.
        for (int id : new int[] {androidx.loader.R.id.title, R.id.desc, R.id.ok}) {
            TextView shown = window.findViewById(id);
            assertTrue(shown.getText() + " below the logo, inside the screen", shown.isShown()
                    && shown.getHeight() > 0 && top(shown) >= above && top(shown) + shown.getHeight() <= screen);
        }
        assertEquals("Read it now", ((TextView) window.findViewById(R.id.ok)).getText().toString());
    }

    /**
     * Returns the view's top edge in screen coordinates. getLocationOnScreen fills the array with
     * x then y.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    @Test
    public void secondBackWithinTheIntervalExits() throws Exception {
        // The first press only warns: the activity keeps running and a toast asks for a second
        // press.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Advances the main looper clock by 2100 ms. The next press then counts as a new first
        // press and only warns again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse("the interval passed, so this press only warns again", activity.isFinishing());
        // This press follows the warning with no time advanced, so it lands within the interval
        // and finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

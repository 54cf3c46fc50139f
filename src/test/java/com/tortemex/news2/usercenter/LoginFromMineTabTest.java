/*
 * Drives the main tab activity against a local news server and checks the Mine tab's signed-in and
 * signed-out states, its entries, its unread dots, a medal popup and the login dialog. Setup sets
 * the server property and the privacy flag before the main activity is built. Teardown destroys
 * the activity and then resets the state that outlives a test: the session, the fast-click guard's
 * static field, the property and the server. Most tests either seed the session directly or sign
 * in through openLogin. openLogin opens the tab, follows the intent sent by the login button into
 * a separately built dialog activity, and enters the phone number to reach the code stage.
 */
package com.tortemex.news2.usercenter;

import static com.tortemex.news2.Screens.texts;
import static com.tortemex.news2.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.usercenter.activity.LoginDialogActivity;
import com.tortemex.news2.usercenter.activity.UserCenterMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import newsserver.NewsServer;
import unnamed.ClickUtil;
import unnamed.PreferenceUtil;
import unnamed.UserSession;

/**
 * From the Mine tab the login dialog signs a user in with a phone number and the SMS
 * code the news server replacement holds, and the Mine tab then shows the user's name; a wrong
 * code first shows the wrong-code error and leaves the dialog open.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFromMineTabTest {

    private final NewsServer server = new NewsServer();
    private ActivityController<IfengTabMainActivity> controller;
    private IfengTabMainActivity activity;

    @Before
    public void start() throws Exception {
        System.setProperty("news.server", server.start());
        // Set before the activity is built, so that the main screen starts with the privacy
        // agreement already given.
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "privacy_agreed", true);
        controller = Robolectric.buildActivity(IfengTabMainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        // The activity is torn down before the shared session is cleared.
        controller.pause().stop().destroy();
        UserSession.getInstance().edit().clear().commit();   // the session outlives the test's application
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClick", -500L);   // so does the fast-click guard, the clock not
        System.clearProperty("news.server");
        server.stop();
    }

    /**
     * Advances the looper clock 2 s so that the fast-click guard lets the click through. The idle
     * afterwards runs the work the click posted.
     */
    private void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // past the fast-click guard
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the Mine tab, presses its login button and starts the dialog from the intent it sent. */
    private LoginDialogActivity openLogin(String phone) throws Exception {
        // Every step below depends on the one before: the tab must be showing before its login
        // button exists, and the started intent must be taken before the dialog can be built from
        // it.
        activity.findViewById(R.id.tab_menu_item_rb_account).performClick();
        waitFor("the mine tab", () -> activity.getCurrentFragment() instanceof UserCenterMainFragment);
        click(activity.findViewById(R.id.txt_login_btn));
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the login button starts the login dialog", sent);
        // The dialog is built as whatever class the intent names; asSubclass throws
        // ClassCastException when that class is not a LoginDialogActivity.
        Class<? extends LoginDialogActivity> screen = Class.forName(sent.intent.getComponent().getClassName()).asSubclass(LoginDialogActivity.class);
        LoginDialogActivity login = Robolectric.buildActivity(screen, sent.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // One input field takes the phone number here and the SMS code later.
        EditText input = login.findViewById(R.id.login_dialog_input);
        input.setText(phone);
        click(login.findViewById(R.id.login_dialog_ok));
        View countDown = login.findViewById(R.id.login_dialog_count_down_layout);
        // The count-down layout becoming visible is the sign that the phone number was accepted
        // and a code is now expected.
        waitFor("the code stage", () -> countDown.getVisibility() == View.VISIBLE);
        return login;
    }

    @Test
    public void aWrongCodeShowsItsErrorAndTheHeldCodeSignsInAndTheMineTabShowsTheName() throws Exception {
        // The server holds code 4821 for this number, so 1111 is wrong.
        LoginDialogActivity login = openLogin("13800000001");
        EditText input = login.findViewById(R.id.login_dialog_input);
        TextView tip = login.findViewById(R.id.login_dialog_tip);
        input.setText("1111");
        click(login.findViewById(R.id.login_dialog_ok));
        waitFor("the wrong code's error", () -> tip.isShown()
                && login.getString(R.string.ifeng_sms_code_error).contentEquals(tip.getText()));
        // The wrong code must leave the dialog open.
        assertFalse(login.isFinishing());

        input.setText("4821");
        click(login.findViewById(R.id.login_dialog_ok));
        waitFor("the dialog to close", login::isFinishing);
        // 101 is the result code the dialog finishes with after a successful sign-in.
        assertEquals(101, shadowOf(login).getResultCode());

        // Robolectric does not pass a result back on its own. receiveResult finds the pending
        // request started with a matching intent, which is why the intent names the dialog's
        // class, and delivers the result code to the main activity.
        shadowOf(activity).receiveResult(new Intent(activity, login.getClass()), 101, null);
        waitFor("the user's name", () -> {
            TextView name = activity.findViewById(R.id.user_nick_name);
            return name != null && name.isShown() && "Ada".contentEquals(name.getText());
        });
    }

    private UserCenterMainFragment openMine() throws Exception {
        activity.findViewById(R.id.tab_menu_item_rb_account).performClick();
        waitFor("the mine tab", () -> activity.getCurrentFragment() instanceof UserCenterMainFragment);
        return (UserCenterMainFragment) activity.getCurrentFragment();
    }

    @Test
    public void afterALogoutTheMineTabReturnsToTheSignedOutState() throws Exception {
        // Seeds a signed-in user without going through the dialog.
        UserSession.getInstance(activity).edit().putString("uid", "u_1").putString("token", "t_1")
                .putString("nickname", "Ada").commit();
        UserCenterMainFragment mine = openMine();
        waitFor("the user's name", () -> {
            TextView name = activity.findViewById(R.id.user_nick_name);
            return name != null && name.isShown() && "Ada".contentEquals(name.getText());
        });
        // The user's real-time info is in before the user goes to the settings screen.
        waitFor("the user's real-time info", () -> ReflectionHelpers.getField(mine, "userLevel") != null);

        controller.pause();                                   // the settings screen, where the user logs out
        UserSession.getInstance().edit().clear().commit();
        // The resume after the session is cleared is the change the tab has to react to.
        controller.resume();
        waitFor("the login button", () -> activity.findViewById(R.id.txt_login_btn) != null
                && activity.findViewById(R.id.txt_login_btn).isShown());
        // The name view stays in the layout but must no longer be shown.
        assertFalse(activity.findViewById(R.id.user_nick_name).isShown());
    }

    @Test
    public void theMineTabsEntriesOpenTheirScreens() throws Exception {
        openMine();
        RecyclerView entries = activity.findViewById(R.id.local_items);
        Map<String, String> opened = new LinkedHashMap<>();
        // Only the rows currently laid out in the RecyclerView are visited.
        for (int i = 0; i < entries.getChildCount(); i++) {
            View row = entries.getChildAt(i);
            String title = ((TextView) row.findViewById(R.id.mine_item_title)).getText().toString();
            if (title.equals(activity.getString(R.string.night_mode_setting))) {
                continue;   // switches the theme in place, no screen
            }
            click(row);
            // Some entries start their screen from the activity and others from the application
            // context, so both are checked in that order.
            Intent sent = shadowOf(activity).getNextStartedActivity();
            if (sent == null) {
                sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // null is recorded when nothing was started or the intent has no component, so a dead
            // entry shows up as a mismatch.
            opened.put(title, sent == null || sent.getComponent() == null ? null : sent.getComponent().getShortClassName());
        }
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("Messages", ".usercenter.activity.LoginDialogActivity");   // signed out: sign in first
        expected.put("Following", ".activity.MyRecSubscriptionActivity");
        expected.put("Collection", ".activity.CollectionActivity");
        expected.put("History", ".activity.ReadHistoryAndPushHistoryActivity");
        expected.put("Settings", ".activity.SettingActivity");
        expected.put("Feedback", ".activity.FeedbackActivity");
        // Map.equals compares entries but not order, so the LinkedHashMap order only helps the
        // failure message read well.
        assertEquals(expected, opened);
    }

    /** The signed-in user's unread counts (users' data) light the Messages entry's and the Me tab's dots. */
    @Test
    public void theUsersUnreadMessagesShowOnTheMessagesEntryAndTheMeTab() throws Exception {
        // The server's data for u_3 gives six unread messages, a new medal and the name Cleo.
        UserSession.getInstance(activity).edit().putString("uid", "u_3").putString("token", "t_3").commit();
        openMine();
        RecyclerView entries = activity.findViewById(R.id.local_items);
        // The Messages entry is the first row, and its red dot shows the count as text.
        waitFor("the messages count", () -> "6".contentEquals(
                ((TextView) entries.getChildAt(0).findViewById(R.id.mine_item_red_dot)).getText()));
        ViewGroup meTab = activity.findViewById(R.id.tab_menu_item_rb_account);
        // The dot is the third child of the Me tab's view.
        waitFor("the Me tab's dot", () -> meTab.getChildAt(2).getVisibility() == View.VISIBLE);
    }

    /** The user's real-time info, handed on when the Me tab opens, brings the popup of a new medal. */
    @Test
    public void aNewMedalOfTheUserShowsInAPopup() throws Exception {
        UserSession.getInstance(activity).edit().putString("uid", "u_3").putString("token", "t_3").commit();
        openMine();
        // getShownDialogs lists every dialog shown so far, so the test also checks that the popup
        // is still showing and carries the medal text.
        waitFor("the medal popup", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && texts(d.getWindow().getDecorView()).contains("You earned the Early Bird medal")));
        TextView name = activity.findViewById(R.id.user_nick_name);
        assertEquals("Cleo", name.getText().toString());
    }

    /** The sign-in answer carries the credit level, and the main screen's level check reaches the server. */
    @Test
    public void theSignInStoresTheCreditLevelAndTheMainScreenChecksIt() throws Exception {
        // The server holds 5316 as the code for this number and 4 as the user's level.
        LoginDialogActivity login = openLogin("13800000003");
        ((EditText) login.findViewById(R.id.login_dialog_input)).setText("5316");
        click(login.findViewById(R.id.login_dialog_ok));
        waitFor("the dialog to close", login::isFinishing);
        // The level is read back from the session under the key "userlevel".
        assertEquals("4", UserSession.getInstance().get("userlevel"));

        // A second main activity is built so that its start runs the level check. The flag is read
        // through the first activity's preferences, which are the same app preferences.
        Robolectric.buildActivity(IfengTabMainActivity.class).setup();
        waitFor("the level check", () -> PreferenceUtil.getBoolean(activity, "upgradeCheckedKey", false));
    }

    /** The network goes while the sign-in is under way: its failure shows the network error, not the wrong code's as well. */
    @Test
    public void aSignInThatFailsWithoutNetworkShowsTheNetworkError() throws Exception {
        LoginDialogActivity login = openLogin("13800000001");
        TextView tip = login.findViewById(R.id.login_dialog_tip);
        ((EditText) login.findViewById(R.id.login_dialog_input)).setText("1111");
        // The guard is passed by hand here instead of through click(), because that helper idles
        // the looper after the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // past the fast-click guard
        login.findViewById(R.id.login_dialog_ok).performClick();
        // The network goes away after the click but before the looper runs its result, so the
        // failure arrives while the sign-in is under way.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        waitFor("the network error", () -> tip.isShown()
                && login.getString(R.string.xh_login_fail_net_err).contentEquals(tip.getText()));
    }
}

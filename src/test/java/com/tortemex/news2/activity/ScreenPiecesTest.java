/*
 * Opens single screens with Robolectric and checks what their controls do: retry after a failed
 * load, capture and share of a card, and the result of the picture picker. views flattens a
 * window's view tree. shownText and top search that list for a shown TextView by text or for the
 * first IfengTop. Only the retry tests start a NewsServer: they stop it so the first load fails,
 * then start a new one on the same port. The field is reassigned for that reason, and stop acts on
 * whichever instance it holds last.
 */
package com.tortemex.news2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.ShareScreenCardBean;
import com.tortemex.news2.photo_text_live.PhotoTextNewActivity;
import com.tortemex.news2.widget.IfengTop;

import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import unnamed.ShareTextUtil;

/**
 * The Outer$N pieces inside their screens: retry after a failed load loads again, the
 * share screen shares its card, and the picture picker returns the picked picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenPiecesTest {

    private NewsServer server = new NewsServer();

    @After
    public void stop() {
        System.clearProperty("news.server");
        server.stop();
    }

    /**
     * Adds the view and then all its descendants, depth first with each parent before its
     * children, to out. It returns that same list.
     */
    private static List<View> views(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Returns the first visible TextView whose text matches exactly, or null. Hidden copies are
     * skipped, so text inside a layout that is not shown does not count.
     */
    private static View shownText(Activity screen, String text) {
        for (View v : views(screen.getWindow().getDecorView(), new ArrayList<>())) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
                return v;
            }
        }
        return null;
    }

    /** Opens the live screen while the server is down, then retries once it is up again. */
    private void retryLoadsAgain(Class<? extends PlainScreenActivity> live) throws Exception {
        // Starting and then stopping the server yields a base address and port with nothing
        // listening, so the screen's first load fails.
        String base = server.start();
        int port = server.port();
        server.stop();
        System.setProperty("news.server", base);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), live).putExtra("extra.com.ifeng.news2.id", "doc_1002");
        PlainScreenActivity screen = Robolectric.buildActivity(live, intent).setup().get();
        String retry = screen.getString(R.string.loadable_wrapper_retry);
        // Polls at most 200 times with 25 ms sleeps, about 5 seconds, idling the main looper each
        // round so posted work runs.
        for (int i = 0; i < 200 && shownText(screen, retry) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View prompt = shownText(screen, retry);
        assertNotNull("no retry prompt", prompt);

        // A new server on the saved port makes the address already in news.server reachable again
        // without touching the property.
        server = new NewsServer();
        server.start(port);
        ((View) prompt.getParent()).performClick();
        String title = "Rail strike ends after overnight talks";
        // Polls for the story's title with the same 5-second limit. The retry prompt must also be
        // hidden afterwards.
        for (int i = 0; i < 200 && shownText(screen, title) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("not loaded again", shownText(screen, title));
        assertFalse(prompt.isShown());
    }

    @Test
    public void liveVideoRetryLoadsAgain() throws Exception {
        retryLoadsAgain(LiveVideoActivity.class);
    }

    @Test
    public void photoTextLiveRetryLoadsAgain() throws Exception {
        retryLoadsAgain(PhotoTextNewActivity.class);
    }

    /**
     * Returns the first IfengTop in the tree, or null if there is none.
     */
    private static IfengTop top(Activity screen) {
        for (View v : views(screen.getWindow().getDecorView(), new ArrayList<>())) {
            if (v instanceof IfengTop) {
                return (IfengTop) v;
            }
        }
        return null;
    }

    @Test
    public void shareScreenCapturesTheEditedCardForSharing() {
        ShareScreenCardBean card = new ShareScreenCardBean();
        card.shareTitle = "River park opens";
        card.shareUrl = "https://news.example/doc_1001";
        card.shareDesc = "The council voted yes.";
        card.documentId = "doc_1001";
        // A bare activity acts as the caller, so the intent ShareTextUtil starts can be read from
        // its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShareTextUtil.shareScreenCard(caller, card);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(ShareScreenActivity.class.getName(), intent.getComponent().getClassName());
        ShareScreenActivity screen = Robolectric.buildActivity(ShareScreenActivity.class, intent).setup().get();
        ((EditText) screen.contentEditor).setText("The council voted yes, 7 to 2.");

        // Child 2 of the top bar triggers the capture and share, after the description in
        // contentEditor has been replaced.
        top(screen).getChildAt(2).performClick();

        // The captured card goes to the device's picture store under the share's title, then the share sheet opens.
        ShadowContentResolver.InsertStatement stored = shadowOf(screen.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, stored.getUri());
        assertEquals("River park opens", stored.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertTrue(screen.contentEditor.isFocusableInTouchMode());
        // The chooser wraps the actual send intent under EXTRA_INTENT, which is read out next.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Child 0 of the top bar closes the screen.
        top(screen).getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pickerReturnsTheSelectedOrThePickedPicture() {
        ShareScreenCommentImageAcivity screen = Robolectric.buildActivity(ShareScreenCommentImageAcivity.class).setup().get();
        GridView grid = (GridView) views(screen.getWindow().getDecorView(), new ArrayList<>()).stream()
                .filter(v -> v instanceof GridView).findFirst().get();
        // Clicks position 1 with a null view. The expected result extra is share_comment_image_2.
        grid.performItemClick(null, 1, 1);
        top(screen).getChildAt(2).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // Both paths in this test expect result code 11.
        assertEquals(11, shadow.getResultCode());
        assertEquals(R.drawable.share_comment_image_2, shadow.getResultIntent().getSerializableExtra("image_from_drawable"));
        assertTrue(screen.isFinishing());

        // A fresh screen, so the second path starts with no result set.
        screen = Robolectric.buildActivity(ShareScreenCommentImageAcivity.class).setup().get();
        grid = (GridView) views(screen.getWindow().getDecorView(), new ArrayList<>()).stream()
                .filter(v -> v instanceof GridView).findFirst().get();
        // The grid's last cell opens a GET_CONTENT picker instead of returning a drawable.
        grid.performItemClick(null, grid.getCount() - 1, grid.getCount() - 1);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Delivers a picked content URI as the picker's result, which the screen must pass on as
        // its own result data.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(11, shadowOf(screen).getResultCode());
        assertEquals(picked, shadowOf(screen).getResultIntent().getData());
    }
}

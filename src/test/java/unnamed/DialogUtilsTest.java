/*
 * Builds each DialogUtils dialog on a bare AppCompatActivity and checks what it shows and what its
 * buttons do. Every button listener is record, which appends the which value to clicks, so one
 * final assertion checks the callbacks of all four dialogs in order. text reads a TextView by id,
 * and click presses a view and asserts that the dialog closed. The special dialog test starts its
 * own NewsServer because that dialog waits for its picture before showing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.news2.R;

import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each dialog of DialogUtils shows its texts and its buttons call back and close it; the
 *  dialogs that take the shared style show as they are built. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    /**
     * Collects the which argument of each listener call, in call order.
     */
    private final List<Integer> clicks = new ArrayList<>();
    private final DialogInterface.OnClickListener record = (dialog, which) -> clicks.add(which);

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        // performClick returns true only when a click listener ran.
        assertTrue(dialog.findViewById(id).performClick());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogsShowTheirTextsAndTheirButtonsCallBack() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // The same listener serves both buttons, so clicks tells them apart only by which.
        Dialog confirm = DialogUtils.createConfirmDialog(activity, "Delete", "Remove a*b?", "Yes", "No", record, record);
        assertTrue(confirm.isShowing());
        assertEquals("Delete", text(confirm, androidx.loader.R.id.title));
        // The introduction does not echo its input: "a*b" comes back as "a*  b", with two spaces
        // after the asterisk.
        assertEquals("Remove a*  b?", text(confirm, R.id.introduction));
        assertEquals("Yes", text(confirm, R.id.ok));
        assertEquals("No", text(confirm, R.id.cancel));
        click(confirm, R.id.ok);

        Dialog alert = DialogUtils.createAlertDialog(activity, "Sign out?", record, record);
        assertTrue(alert.isShowing());
        // Without a given cancel text, the alert uses the platform's cancel string.
        assertEquals(activity.getString(android.R.string.cancel), text(alert, R.id.cancel));
        click(alert, R.id.cancel);

        Dialog save = DialogUtils.createSlideSaveDialog(activity, "Save picture", "Cancel", record, record, true);
        assertTrue(save.isShowing());
        assertEquals("Save picture", text(save, R.id.txt_sure));
        click(save, R.id.txt_sure);

        Dialog push = DialogUtils.createOpenPushDialog(activity, "Turn on news alerts", "Never miss a story", "Later", record);
        // Unlike the other three, this dialog is shown explicitly before its views are read.
        DialogUtils.show(push);
        assertEquals("Turn on news alerts", text(push, R.id.dialog_title));
        assertEquals("Never miss a story", text(push, R.id.dialog_message));
        assertEquals("Later", text(push, R.id.dialog_negative));
        click(push, R.id.dialog_positive);

        // Traced: ok on the confirm dialog gives positive, cancel on the alert negative, the save
        // text positive, and the push dialog's positive button positive.
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE), clicks);
    }

    @Test
    public void specialDialogShowsWithItsPictureOnceItArrives() throws Exception {
        NewsServer server = new NewsServer();
        String base = server.start();
        try {
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            Dialog special = DialogUtils.createSpecialDialog(activity, base + "/img/news/river.jpg", record, record);
            ImageView picture = special.findViewById(R.id.ifeng_dialog_click_ok);
            // Polls up to 200 times, 25 ms apart (about five seconds), idling the main looper each
            // round so the picture load's posted callbacks run.
            for (int i = 0; i < 200 && !special.isShowing(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(special.isShowing());
            // Showing together with a set drawable shows that the dialog waited for its picture.
            assertNotNull(picture.getDrawable());
        } finally {
            server.stop();
        }
    }
}

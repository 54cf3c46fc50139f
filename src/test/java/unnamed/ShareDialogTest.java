/*
 * Robolectric test that opens ShareDialog on a bare activity, collects its ShareItem views from
 * the dialog window, and checks their keys in order. It then picks copy link and checks that the
 * dialog closes and the dialog's URL reaches the clipboard.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.widget.ShareItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The share dialog offers its targets and hands the shared item to the one picked. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /**
     * Stops at each ShareItem without descending into it, and keeps tree order, so the keys list
     * follows the on-screen order.
     */
    private static void items(View view, List<ShareItem> out) {
        if (view instanceof ShareItem) {
            out.add((ShareItem) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                items(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void offersItsTargetsAndSharesWithThePickedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ShareParams carry only a document id, so the link copied below can only come from
        // the URL passed to the dialog.
        ShareParams item = new ShareParams.Builder().setDocumentId("doc_1001").build();
        ShareDialog dialog = new ShareDialog(activity, null, "http://127.0.0.1/doc_1001", "River park opens", "The council voted yes.",
                null, "doc_1001", com.tortemex.news2.util.StatisticUtil.StatisticPageType.ch, null, null, null, null, null, item, null, false, null);
        dialog.setDirectShare(true);
        dialog.show(activity);

        List<ShareItem> targets = new ArrayList<>();
        items(dialog.getDialog().getWindow().getDecorView(), targets);
        List<String> keys = new ArrayList<>();
        for (ShareItem target : targets) {
            keys.add(target.getKey());
        }
        // Exactly four targets, in this order; a new or moved target fails here.
        assertEquals(List.of(ShareBridge.TARGET_WECHAT, ShareBridge.TARGET_MOMENTS, ShareBridge.TARGET_COPY_LINK,
                ShareBridge.TARGET_SYSTEM), keys);

        // Index 2 is the copy-link target in the order asserted above; the tap closes the dialog
        // as well as copying.
        targets.get(2).performClick();
        assertFalse(dialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/doc_1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}

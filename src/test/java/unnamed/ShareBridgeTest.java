/*
 * Robolectric tests of ShareBridge.share on a bare activity: the system target opens a chooser,
 * copy link fills the clipboard, and Moments fails with a toast.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The share targets that take the picked item, and the one whose app is absent. */
@RunWith(RobolectricTestRunner.class)
public class ShareBridgeTest {

    /**
     * Only a title and a URL are set; each target below reads what it needs from these two.
     */
    private final ShareParams item = new ShareParams.Builder().setTitle("Rain tomorrow")
            .setUrl("http://127.0.0.1/doc/1").build();

    @Test
    public void systemShareSendsTitleAndLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // share returns true once the target has handed off the item.
        assertTrue(new ShareBridge(activity).share(ShareBridge.TARGET_SYSTEM, item));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent, and its text is the title, a space, and the
        // URL.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Rain tomorrow http://127.0.0.1/doc/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyLinkPutsTheLinkOnTheClipboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(new ShareBridge(activity).share(ShareBridge.TARGET_COPY_LINK, item));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/doc/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void wechatWithoutTheAppFailsWithAToast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric has no WeChat installed, so share returns false and shows the not-installed
        // string as a toast.
        assertFalse(new ShareBridge(activity).share(ShareBridge.TARGET_MOMENTS, item));
        assertEquals(activity.getString(com.tortemex.news2.R.string.share_wechat_not_installed),
                ShadowToast.getTextOfLatestToast());
    }
}

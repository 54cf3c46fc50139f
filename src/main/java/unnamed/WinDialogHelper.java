package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.channel.entity.Extension;

/**
 * The picture window of the client configuration: queued on the main screen's dialog queue; a tap
 * on the picture opens its link as a web page.
 */
public final class WinDialogHelper {

    private WinDialogHelper() {
    }

    public static void show(final DialogQueue queue, final Activity activity, final ConfigurationInfo.Win win) {
        if (queue == null || activity == null || win == null || TextUtils.isEmpty(win.getWinImg())) {
            return;
        }
        queue.add(() -> {
            Dialog dialog = DialogUtils.createSpecialDialog(activity, win.getWinImg(), (d, which) -> open(activity, win),
                    (d, which) -> { });
            queue.show(dialog);
        });
    }

    private static void open(Activity activity, ConfigurationInfo.Win win) {
        if (TextUtils.isEmpty(win.getLink())) {
            return;
        }
        Extension extension = new Extension();
        extension.setType("web");
        Bundle bundle = new Bundle();
        bundle.putString("URL", win.getLink());
        LinkRouter.startByExtension(activity, extension, 1, null, bundle);
    }
}

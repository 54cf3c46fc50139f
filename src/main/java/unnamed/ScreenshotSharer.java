/*
 * Stores the bitmap in the system image store, then opens a chooser with an image/png send intent
 * carrying the stored Uri and "title url" text. It records a share statistic and reports the
 * outcome to the listener. The listener is optional and set after construction, and share may use
 * a host context other than the one given at construction.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;

/**
 * Shares a captured screen image through the system share sheet: the bitmap is put into the image
 * store and sent with the item's title and link. The listener hears whether it went out.
 */
public class ScreenshotSharer {

    public interface Listener {
        void onScreenshotShared(boolean success);
    }

    private final Context context;
    private final Bitmap bitmap;
    private final ShareParams params;
    private Listener listener;

    public ScreenshotSharer(Context context, Bitmap bitmap, ShareParams params) {
        this.context = context;
        this.bitmap = bitmap;
        // A null params becomes a default-built one, so share never reads from null params.
        this.params = params != null ? params : new ShareParams.Builder().build();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean share(Context host) {
        // The host passed to share wins over the constructor's context.
        Context ctx = host != null ? host : context;
        boolean shared = false;
        if (ctx != null && bitmap != null) {
            String stored = MediaStore.Images.Media.insertImage(ctx.getContentResolver(), bitmap, params.getTitle(),
                    params.getUrl());
            // insertImage returns null when storing fails; then nothing is sent and shared stays
            // false.
            if (stored != null) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/png");
                send.putExtra(Intent.EXTRA_STREAM, Uri.parse(stored));
                String title = params.getTitle() != null ? params.getTitle() : "";
                String url = params.getUrl() != null ? params.getUrl() : "";
                // A missing title or url becomes an empty string and trim drops the joining space:
                // a null title with url "u" gives "u".
                send.putExtra(Intent.EXTRA_TEXT, (title + " " + url).trim());
                // Lets the receiving app read the stored image Uri.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent chooser = Intent.createChooser(send, ctx.getString(R.string.share_chooser_title));
                // A non-Activity context needs a new task to start the chooser.
                if (!(ctx instanceof Activity)) {
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ctx.startActivity(chooser);
                ActionStatistic.newActionStatistic().addType("share").addId(params.getDocumentId())
                        .addPty(params.getPageType()).addSrc(ShareBridge.TARGET_SYSTEM).start();
                shared = true;
            }
        }
        // The listener also hears false when the context or bitmap is null or storing failed.
        if (listener != null) {
            listener.onScreenshotShared(shared);
        }
        return shared;
    }
}

/*
 * The save goes through the system DownloadManager, which queues the URL for download into the
 * shared Pictures directory and names the file after the last segment of its path, so a URL ending
 * in /photos/cat.jpg saves as cat.jpg.
 */
package com.tortemex.news2.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

/** A picture lightbox: the pictures of the "imgUrls" extra; {@link #saveImage()} saves the first. */
public class DetailPopupLightbox extends PlainScreenActivity {

    @Override
    protected String[] shownExtras() {
        return new String[] {"imgUrls"};
    }

    public void saveImage() {
        String[] urls = getIntent().getStringArrayExtra("imgUrls");
        // A missing or empty array passes null, which download turns away.
        download(this, urls != null && urls.length > 0 ? urls[0] : null);
    }

    static void download(Context context, String url) {
        // A null or empty URL queues nothing, and so does a device without a download service.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager != null) {
            manager.enqueue(new DownloadManager.Request(Uri.parse(url))
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, Uri.parse(url).getLastPathSegment()));
        }
    }
}

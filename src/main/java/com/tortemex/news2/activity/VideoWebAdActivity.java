package com.tortemex.news2.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.download.DownloadApkInfo;
import com.tortemex.news2.bean.download.DownloadCoreBean;

import unnamed.ApkDownloader;

/**
 * Video ad screen: shows the page of the "extra.com.ifeng.web_url" extra in a WebView with "extra.com.ifeng.news2.video.title".
 * A download ad ("extra.com.ifeng.download_type") also offers its app ("extra.com.ifeng.appdownload", named by
 * "extra.com.ifeng.appname"): a tap on the offer starts the app's download.
 */
public class VideoWebAdActivity extends PlainScreenActivity {

    @Override
    protected void show(Intent intent) {
        super.show(intent);
        showWeb(intent.getStringExtra("extra.com.ifeng.web_url"));
        final String url = intent.getStringExtra("extra.com.ifeng.appdownload");
        if (!intent.getBooleanExtra("extra.com.ifeng.download_type", false) || TextUtils.isEmpty(url)) {
            return;
        }
        String name = intent.getStringExtra("extra.com.ifeng.appname");
        final String fileName = (TextUtils.isEmpty(name) ? "app" : name) + ".apk";
        bodyView.append("\n" + getString(R.string.fm_album_download) + (TextUtils.isEmpty(name) ? "" : " " + name));
        final DownloadCoreBean bean = new DownloadCoreBean(1, url, fileName);
        bean.setDownloadApkInfo(new DownloadApkInfo());
        bodyView.setOnClickListener(v -> new ApkDownloader().startDownload(this, bean, null, true));
    }

    @Override
    protected String[] shownExtras() {
        return new String[] {"extra.com.ifeng.news2.video.title"};
    }
}

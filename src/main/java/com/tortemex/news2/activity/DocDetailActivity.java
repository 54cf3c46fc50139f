package com.tortemex.news2.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tortemex.news2.bean.DocUnit;

import java.util.Date;

import unnamed.AppInitUtil;
import unnamed.AsyncTaskRunner;
import unnamed.OfflineLoaderImpl;
import unnamed.ReadingHistoryDao;
import unnamed.UserSession;

/**
 * Document page: the id comes from the link extra (an item id or a server URL) or from a deep link
 * such as comifengnewsclient://doc/ID; shows the item's title and body from the news server, or the
 * copy kept for offline reading when the server can't be reached, and records it in the reading
 * history.
 */
public class DocDetailActivity extends PlainScreenActivity {

    @Override
    protected void show(Intent intent) {
        String link = intent.getStringExtra("extra.com.ifeng.news2.id");
        Uri data = intent.getData();
        if (TextUtils.isEmpty(link) && data != null) {
            link = data.toString();
        }
        String id = idOf(link);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        final String linkedUrl = link;
        load("/api/doc?id=" + Uri.encode(id), doc -> {
            if (doc == null) {
                DocUnit stored = OfflineLoaderImpl.getInstance().getDocUnit(id);
                if (stored == null || stored.getBody() == null) {
                    bodyView.setText(id);
                    return;
                }
                DocUnit.Body body = stored.getBody();
                titleView.setText(body.getTitle());
                String byline = (body.getSource() + "  " + body.getEditTime()).trim();
                bodyView.setText(TextUtils.isEmpty(body.getText()) ? byline : byline + "\n\n" + body.getText());
                addHistory(id, linkedUrl, body.getTitle(), body.getThumbnail(), body.getSource());
                return;
            }
            titleView.setText(field(doc, "title"));
            String body = field(doc, "body");
            String byline = field(doc, "source") + "  " + field(doc, "updateTime");
            bodyView.setText(TextUtils.isEmpty(body) ? byline.trim() : byline.trim() + "\n\n" + body);
            addHistory(id, linkedUrl, field(doc, "title"), field(doc, "thumbnail"), field(doc, "source"));
        });
    }

    /** Records the opened article in the reading history, in the background as the video pages do. */
    private void addHistory(String id, String linkedUrl, String title, String thumbnail, String source) {
        AsyncTaskRunner.INSTANCE.execute(listener -> {
            String uid = UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getValue("uid") : null;
            ReadingHistoryDao.getInstance().addHistory(id, linkedUrl, title, "doc", new Date(),
                    AppInitUtil.getDeviceId(this), uid, "", thumbnail, source, "", "");
        });
    }
}

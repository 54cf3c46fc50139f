package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.bean.ReadingHist;

/** Whether an article was read: the reading history holds it. */
public final class ReadRecordUtil {

    private ReadRecordUtil() {
    }

    public static boolean isRead(String documentId) {
        if (TextUtils.isEmpty(documentId)) return false;
        for (ReadingHist hist : ReadingHistoryDao.getInstance().getHistoryList()) {
            if (documentId.equals(hist.getArticleId())) return true;
        }
        return false;
    }
}

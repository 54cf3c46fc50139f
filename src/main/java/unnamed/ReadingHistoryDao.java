/*
 * Stores article reading history in the NEWS_READING_HISTORY table of one SQLite database, through
 * a single lazily created instance. Every public method opens the shared connection with
 * openDatabase, runs one insert-or-replace, delete or query, and releases the connection with
 * closeDatabase in a finally block. A reference count decides when the connection actually closes.
 * Read times are written as zero-padded text, so both age cleanup and newest-first sorting work by
 * comparing strings. When an insert hits a full disk, addHistory runs ever tighter age cleanups
 * and finally clears the table.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.ReadingHist;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

@WorkerThread
@NBSInstrumented
public class ReadingHistoryDao {
    /**
     * Age limit in days used by deleteExpired; it is public and static, so a caller can change it
     * for every later cleanup.
     */
    public static int retentionDays = 90;
    /**
     * Static, but assigned in the private constructor, which the holder runs once with the
     * application instance as context.
     */
    private static SQLiteOpenHelper dbHelper;
    /**
     * Number of callers currently between openDatabase and closeDatabase; only those two
     * synchronized methods touch it.
     */
    private int openCount;
    /**
     * Connection shared by all nested users; it is fetched when the count rises to one and closed
     * when the count drops back to zero.
     */
    private SQLiteDatabase database;
    /**
     * Sets how far back addHistory trims after a full disk: 1 keeps 30 days, 2 keeps 7 and 3 keeps
     * 3. A fourth consecutive failure clears the table and resets this to 1. A successful insert
     * also resets it to 1.
     */
    private int fullRetryCount = 1;
    //定义时间格式
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");

    /**
     * SimpleDateFormat keeps mutable state while formatting, so calls from different threads are
     * serialized on the formatter itself. The fixed-width, zero-padded pattern makes text order
     * match time order, which deleteOlderThan and getHistoryList rely on.
     */
    private String formatDate(Date date) {
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }

    private ReadingHistoryDao() {
        dbHelper = new ReadingHistoryDbHelper(IfengNewsApp.getInstance());
    }

    /**
     * The nested holder class is initialized by the JVM on first access, so the instance is
     * created lazily and only once without explicit locking.
     */
    public static ReadingHistoryDao getInstance() {
        return ReadingHistoryDao.InstanceHolder.INSTANCE;
    }

    /**
     * 根据记录id删除阅读历史
     */
    public boolean deleteByArticleIds(List<String> ids) {
        // A null or empty list returns false without touching the database.
        if (ids != null && !ids.isEmpty()) {
            try {
                SQLiteDatabase db = openDatabase();
                StringBuilder sb = new StringBuilder();
                // Builds a literal IN list: for ids a and b the clause becomes ARTICLE_ID IN ( 'a'
                // ,  'b'  ). Each id is quoted and escaped by sqlEscapeString, and a null element
                // becomes the quoted text null.
                sb.append("ARTICLE_ID").append(" IN (");
                Iterator<String> iterator = ids.iterator();
                while (iterator.hasNext()) {
                    String id = iterator.next();
                    sb.append(" ").append(DatabaseUtils.sqlEscapeString(String.valueOf(id))).append(" ");
                    if (iterator.hasNext()) {
                        sb.append(", ");
                    }
                }
                sb.append(" )");
                String whereClause = sb.toString();
                // Routes the call through the instrumentation wrapper when db is a SQLiteDatabase
                // and calls it directly otherwise; every database call in these files follows this
                // pattern.
                if (!(db instanceof SQLiteDatabase)) {
                    db.delete("NEWS_READING_HISTORY", whereClause, null);
                } else {
                    NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, "NEWS_READING_HISTORY", whereClause, null);
                }
                // True means the statement ran, not that any row matched.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.closeDatabase();
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 删除指定天数之前的历史记录
     *
     * @param maxDays 删除此天数之前的历史记录
     */
    private boolean deleteOlderThan(int maxDays) {
        boolean bln;
        try {
            SQLiteDatabase db = openDatabase();
            // The cutoff is the current moment moved back maxDays calendar days. With 7, for
            // example, it is the same clock time one week ago.
            Calendar cl = Calendar.getInstance();
            cl.add(Calendar.DATE, -maxDays);
            // Stored values and the cutoff share one fixed-width pattern, so a plain string
            // less-than selects exactly the rows read before the cutoff.
            String whereClause = "READED_TIME" + " < '" + formatDate(cl.getTime()) + "' ";
            if (!(db instanceof SQLiteDatabase)) {
                db.delete("NEWS_READING_HISTORY", whereClause, null);
            } else {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, "NEWS_READING_HISTORY", whereClause, null);
            }
            bln = true;
        } catch (Exception e) {
            e.printStackTrace();
            bln = false;
        } finally {
            this.closeDatabase();
        }

        return bln;
    }

    /**
     * 删除全部阅读历史
     */
    public boolean deleteAll() {
        boolean bln;
        try {
            SQLiteDatabase db = this.openDatabase();
            if (!(db instanceof SQLiteDatabase)) {
                db.delete("NEWS_READING_HISTORY", null, null);
            } else {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, "NEWS_READING_HISTORY", null, null);
            }
            bln = true;
        } catch (Exception e) {
            e.printStackTrace();
            bln = false;
        } finally {
            this.closeDatabase();
        }
        return bln;
    }

    /**
     * 删除超过留存期限的历史记录
     */
    public boolean deleteExpired() {
        return this.deleteOlderThan(retentionDays);
    }

    /**
     * 添加阅读历史
     *
     * @param articleId       记录ID
     * @param linkedUrl       文章链接的url
     * @param title           标题
     * @param type            类型
     * @param readTime        阅读时间
     * @param pageSrc         页面来源
     * @param guid            guid
     * @param uid             uid
     * @param thumbnailUrl    缩略图
     * @param source          来源
     * @param videoLength     视频长度
     * @param slideShowLength 组图长度
     */
    public boolean addHistory(String articleId, String linkedUrl, String title, String type, Date readTime, String guid, String uid, String pageSrc, String thumbnailUrl, String source, String videoLength, String slideShowLength) {
        // A link, a title, a read time and at least one of guid or uid are required. If any is
        // missing the method returns false with no database access.
        if (TextUtils.isEmpty(linkedUrl)) {
            return false;
        } else if (!TextUtils.isEmpty(title) && readTime != null && (!TextUtils.isEmpty(guid) || !TextUtils.isEmpty(uid))) {
            boolean newid;
            try {
                SQLiteDatabase db = this.openDatabase();
                ContentValues values = new ContentValues();
                values.put("LINK_URL", linkedUrl);
                values.put("TYPE", type);
                values.put("READED_TIME", formatDate(readTime));
                values.put("TITLE", (!TextUtils.isEmpty(title)) ? title : "");
                // Optional text fields are stored as empty strings and the two length fields as 0,
                // so none of these columns receives null.
                values.put("ARTICLE_ID", (!TextUtils.isEmpty(articleId)) ? articleId : "");
                values.put("DEVICE_ID", (!TextUtils.isEmpty(guid)) ? guid : "");
                values.put("USER_ID", (!TextUtils.isEmpty(uid)) ? uid : "");
                values.put("THUMBNAIL", (!TextUtils.isEmpty(thumbnailUrl)) ? thumbnailUrl : "");
                values.put("SOURCE", (!TextUtils.isEmpty(source)) ? source : "");
                values.put("VIDEO_LENGTH", (!TextUtils.isEmpty(videoLength)) ? videoLength : "0");
                values.put("SLIDE_COUNT", (!TextUtils.isEmpty(slideShowLength)) ? slideShowLength : "0");
                values.put("PAGE_ATTRIBUTE_SRC", (!TextUtils.isEmpty(pageSrc)) ? pageSrc : "");
                // replace inserts the row, first removing any existing row that would break a
                // unique constraint of the table.
                if (!(db instanceof SQLiteDatabase)) {
                    db.replace("NEWS_READING_HISTORY", null, values);
                } else {
                    NBSSQLiteInstrumentation.replace((SQLiteDatabase) db, "NEWS_READING_HISTORY", null, values);

                }
                newid = true;
                // A successful write restarts the full-disk escalation.
                this.fullRetryCount = 1;
            } catch (SQLiteFullException e) {
                e.printStackTrace();
                int cleaningRange = 0;
                switch (this.fullRetryCount) {
                    case 1:
                        cleaningRange = 30;
                        break;
                    case 2:
                        cleaningRange = 7;
                        break;
                    case 3:
                        cleaningRange = 3;
                }

                // The counter is incremented before the cleanup runs. When it is already 4, no
                // case matches, the range stays 0 and the else branch clears the table.
                ++this.fullRetryCount;
                if (cleaningRange > 0) {
                    this.deleteOlderThan(cleaningRange);
                } else {
                    this.fullRetryCount = 1;
                    this.clearHistory();
                }

                newid = false;
            } catch (Exception e) {
                newid = false;
            } finally {
                this.closeDatabase();
            }
            return newid;
        } else {
            return false;
        }
    }

    /**
     * 清空阅读历史
     */
    private boolean clearHistory() {
        boolean bln;
        try {
            SQLiteDatabase db = this.openDatabase();

            if (!(db instanceof SQLiteDatabase)) {
                db.delete("NEWS_READING_HISTORY", null, null);
            } else {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, "NEWS_READING_HISTORY", null, null);
            }
            bln = true;
        } catch (Exception e) {
            e.printStackTrace();
            bln = false;
        } finally {
            this.closeDatabase();
        }

        return bln;
    }

    /**
     * 查询阅读历史
     *
     * @return list of {@link ReadingHist}
     */
    public List<ReadingHist> getHistoryList() {
        List<ReadingHist> list = new ArrayList<ReadingHist>();
        Cursor c = null;
        try {
            SQLiteDatabase db = this.openDatabase();
            if (!(db instanceof SQLiteDatabase)) {
                // Returns distinct rows from the whole table, newest read time first, which relies
                // on the sortable text format.
                c = db.query(true, "NEWS_READING_HISTORY", null, null, null, null, null, "READED_TIME" + " DESC", null);
            } else {
                c = NBSSQLiteInstrumentation.query((SQLiteDatabase) db, true, "NEWS_READING_HISTORY", null, null, null, null, null, "READED_TIME" + " DESC", null);
            }

            // Rows read before an exception stay in the list, so an error can yield a partial
            // result.
            while (c.moveToNext()) {
                ReadingHist item = new ReadingHist();
                item.setLinkedUrl(c.getString(c.getColumnIndex("LINK_URL")));
                item.setArticleId(c.getString(c.getColumnIndex("ARTICLE_ID")));
                item.setTitle(c.getString(c.getColumnIndex("TITLE")));
                item.setType(c.getString(c.getColumnIndex("TYPE")));
                item.setSrc(c.getString(c.getColumnIndex("PAGE_ATTRIBUTE_SRC")));
                item.setThumbnail(c.getString(c.getColumnIndex("THUMBNAIL")));
                item.setVideoLength(c.getString(c.getColumnIndex("VIDEO_LENGTH")));
                item.setSlideCount(c.getString(c.getColumnIndex("SLIDE_COUNT")));
                item.setReadingTime(c.getString(c.getColumnIndex("READED_TIME")));
                item.setDeviceId(c.getString(c.getColumnIndex("DEVICE_ID")));
                item.setSource(c.getString(c.getColumnIndex("SOURCE")));
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the connection is released.
            if (c != null) {
                c.close();
            }

            this.closeDatabase();
        }
        return list;
    }

    /**
     * Reference-counted open: only the first concurrent user fetches a connection from the helper,
     * and later users share it.
     */
    private synchronized SQLiteDatabase openDatabase() {
        ++this.openCount;
        if (this.openCount == 1) {
            this.database = dbHelper.getWritableDatabase();
        }
        return this.database;
    }

    /**
     * Each openDatabase must be paired with exactly one call here, and every method does this in
     * its finally block; the connection closes only when the last user releases it.
     */
    private synchronized void closeDatabase() {
        --this.openCount;
        if (this.openCount == 0 && this.database != null) {
            this.database.close();
        }
    }

    /**
     * Its static field is initialized on first access, which creates the DAO and its database
     * helper.
     */
    static class InstanceHolder {
        public static ReadingHistoryDao INSTANCE = new ReadingHistoryDao();

        InstanceHolder() {
        }
    }
}

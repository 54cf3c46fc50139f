/*
 * Keeps the user's search keywords in the history table defined by SearchDbHelper, through a
 * lazily created single instance. Each public method is synchronized on that instance, opens its
 * own connection, wraps its one query or statement in a transaction and closes the connection in a
 * finally block, so calls never share an open database. Recency comes from update_date, which is
 * written as zero-padded text so that newest-first ordering works by string comparison.
 * saveKeyword refreshes that date, and trimKeywords deletes the oldest entries beyond a given
 * count.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.SearchKeyWord;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@WorkerThread
@NBSInstrumented
public class SearchHistoryDao {
    /**
     * Created once by getInstance and read without a lock on the fast path.
     */
    private static SearchHistoryDao instance;
    private SQLiteOpenHelper dbHelper;
    //定义时间格式
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");

    private SearchHistoryDao(Context context) {
        this.dbHelper = new SearchDbHelper(context);
    }

    /**
     * Double-checked creation: the unlocked check skips locking once the instance exists, and the
     * second check under the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static SearchHistoryDao getInstance() {
        if (instance == null) {
            synchronized (SearchDaoLock.class) {
                if (instance == null) {
                    instance = new SearchHistoryDao(IfengNewsApp.getInstance());
                }
            }
        }
        return instance;
    }

    public synchronized List<SearchKeyWord> getRecentKeywords(int maxItems) {
        List<SearchKeyWord> list = new ArrayList<>();
        Cursor c = null;
        // A zero or negative maxItems becomes a null limit, which returns every row.
        String limit = maxItems <= 0 ? null : String.valueOf(maxItems);
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            // The transaction covers the query. Rows are read from the cursor after the
            // transaction is marked successful but before it ends in the finally block.
            db.beginTransaction();
            if (!(db instanceof SQLiteDatabase)) {
                // Returns distinct rows, most recently updated first; with maxItems 5, at most
                // five keywords come back.
                c = db.query(true, SearchDbHelper.TABLE_NAME, null, null, null, null, null, SearchDbHelper.COL_UPDATE_DATE + " DESC", limit);
            } else {
                c = NBSSQLiteInstrumentation.query((SQLiteDatabase) db, true, SearchDbHelper.TABLE_NAME, null, null, null, null, null, SearchDbHelper.COL_UPDATE_DATE + " DESC", limit);
            }
            db.setTransactionSuccessful();
            while (c.moveToNext()) {

                SearchKeyWord searchKeyWord = new SearchKeyWord();
                searchKeyWord.setKeyWord(c.getString(c.getColumnIndex(SearchDbHelper.COL_KEY_WORD)));
                searchKeyWord.setWeMediaId(c.getString(c.getColumnIndex(SearchDbHelper.COL_KEY_WORD_WEMEDIA_ID)));
                list.add(searchKeyWord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            if (c != null) {
                c.close();
            }
        }

        return list;
    }

    /**
     * 保存TA的搜索关键词
     *
     * @param keyword   关键字
     * @param weMediaId 自媒体ID
     */
    public synchronized boolean saveKeyword(String keyword, String tag, String weMediaId) {
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }
        // An empty tag rejects the call just as an empty keyword does.
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put(SearchDbHelper.COL_KEY_WORD, keyword);
            // When weMediaId is empty the column is left out. Because replace removes the
            // conflicting row before inserting, saving an existing keyword this way leaves its
            // wemedia_id null.
            if (!TextUtils.isEmpty(weMediaId)) {
                values.put(SearchDbHelper.COL_KEY_WORD_WEMEDIA_ID, weMediaId);
            }
            // Uses the same fixed-width pattern as the reading history table, so update_date sorts
            // by time as text.
            values.put(SearchDbHelper.COL_UPDATE_DATE, dateFormat.format(DateTimeUtils.getCurrentDate()));
            if (!(db instanceof SQLiteDatabase)) {
                // Because keyword is the primary key, replace either adds a new keyword or
                // overwrites the existing row with a fresh date, which moves it to the front of
                // getRecentKeywords.
                db.replace(SearchDbHelper.TABLE_NAME, null, values);
            } else {
                NBSSQLiteInstrumentation.replace((SQLiteDatabase) db, SearchDbHelper.TABLE_NAME, null, values);
            }

            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return success;
    }


    /**
     * 删除关键词
     *
     * @param keyword 关键字
     */
    public synchronized boolean deleteKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getWritableDatabase();
            db.beginTransaction();
            // The keyword is bound as an argument rather than spliced into the SQL, and == is
            // SQLite's equality operator. True is returned even when no row matched.
            String whereClause = SearchDbHelper.COL_KEY_WORD + " == ? ";
            String[] whereArgs = new String[]{keyword};
            if (!(db instanceof SQLiteDatabase)) {
                db.delete(SearchDbHelper.TABLE_NAME, whereClause, whereArgs);
            } else {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, SearchDbHelper.TABLE_NAME, whereClause, whereArgs);
            }
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return success;
    }

    /**
     * 清空所有关键词
     */
    public synchronized boolean clearKeywords() {
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getWritableDatabase();
            db.beginTransaction();
            if (!(db instanceof SQLiteDatabase)) {
                db.delete(SearchDbHelper.TABLE_NAME, null, null);
            } else {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, SearchDbHelper.TABLE_NAME, null, null);
            }
            db.setTransactionSuccessful();
            // Returning inside try still runs the finally block, which ends the transaction,
            // committing it, and closes the database.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }

        }

        return false;
    }

    /**
     * 只保留最新的若干关键词，删除其余关键词
     */
    public synchronized boolean trimKeywords(int maxItem) {
        // A non-positive limit returns false without touching the database.
        if (maxItem <= 0) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getWritableDatabase();
            db.beginTransaction();
            // Deletes every row beyond the newest maxItem. With maxItem 20 and 25 rows, the count
            // 25 exceeds 20, and the subquery orders keywords newest first and skips 20. Its limit
            // equals the full count, so nothing past the offset is cut off and the 5 oldest rows
            // are deleted. With 15 rows the first condition is false and nothing is removed, yet
            // true is still returned.
            String whereClause = " ( " +
                    "SELECT COUNT(" + SearchDbHelper.COL_KEY_WORD + ") FROM " + SearchDbHelper.TABLE_NAME +
                    " ) " +
                    " > " +
                    maxItem +
                    " AND " +
                    SearchDbHelper.COL_KEY_WORD +
                    " IN " +
                    "( " +
                    "SELECT " + SearchDbHelper.COL_KEY_WORD + " FROM " + SearchDbHelper.TABLE_NAME +
                    " ORDER BY " + SearchDbHelper.COL_UPDATE_DATE + " DESC " +
                    "LIMIT ( " +
                    "SELECT COUNT(" + SearchDbHelper.COL_KEY_WORD + ") FROM " + SearchDbHelper.TABLE_NAME +
                    " ) " +
                    "OFFSET " +
                    maxItem +
                    " )";
            if (!(db instanceof SQLiteDatabase)) {
                db.delete(SearchDbHelper.TABLE_NAME, whereClause, null);
            } else {
                NBSSQLiteInstrumentation.delete((SQLiteDatabase) db, SearchDbHelper.TABLE_NAME, whereClause, null);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }

        }

        return false;
    }
}

/*
 * Opens the SQLite file reading_history.db, which holds the reading history table.
 * SQLiteOpenHelper calls onCreate on first open and onUpgrade when VERSION rises.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The reading history database: one table, NEWS_READING_HISTORY, one row per article (by ARTICLE_ID). */
public class ReadingHistoryDbHelper extends SQLiteOpenHelper {

    static final int VERSION = 1;

    public ReadingHistoryDbHelper(Context context) {
        super(context, "reading_history.db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ARTICLE_ID is UNIQUE, so a second row for the same article violates the constraint.
        db.execSQL("CREATE TABLE NEWS_READING_HISTORY (_id INTEGER PRIMARY KEY AUTOINCREMENT, ARTICLE_ID TEXT UNIQUE, "
                + "TITLE TEXT, LINK_URL TEXT, TYPE TEXT, READED_TIME TEXT, DEVICE_ID TEXT, USER_ID TEXT, THUMBNAIL TEXT, "
                + "SOURCE TEXT, VIDEO_LENGTH TEXT, SLIDE_COUNT TEXT, PAGE_ATTRIBUTE_SRC TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it empty, so the stored history is lost on any
        // increase of VERSION.
        db.execSQL("DROP TABLE IF EXISTS NEWS_READING_HISTORY");
        onCreate(db);
    }
}

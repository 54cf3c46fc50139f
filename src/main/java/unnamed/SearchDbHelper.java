/*
 * Defines the SQLite schema for search history: one table keyed by keyword, kept in SEARCH.DB at
 * schema version 3. The table is created on first use and is dropped and rebuilt on any version
 * upgrade.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class SearchDbHelper extends SQLiteOpenHelper {
    //定义数据库表名
    public static final String TABLE_NAME = "history";
    public static final String COL_KEY_WORD = "key_word";
    public static final String COL_KEY_WORD_WEMEDIA_ID = "wemedia_id";
    public static final String COL_UPDATE_DATE = "update_date";

    /**
     * The keyword is the primary key, so saving an existing keyword replaces its row. The
     * wemedia_id column has no declared type and accepts any value.
     */
    private static final String CREATE_SQL = "" +
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( " +
            COL_KEY_WORD + " TEXT NOT NULL, " +
            COL_KEY_WORD_WEMEDIA_ID + ", " +
            COL_UPDATE_DATE + " DATE NOT NULL, " +
            "PRIMARY KEY (" + COL_KEY_WORD +" ) " +
            ");";


    public SearchDbHelper(Context context) {
        super(context, "SEARCH.DB",null,3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = CREATE_SQL;
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
    }

    /**
     * Any upgrade discards every stored keyword before recreating an empty table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }
        onCreate(db);
    }
}

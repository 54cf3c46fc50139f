/*
 * Opens the local SQLite database of push records at schema version 3. A fresh install gets the
 * push_record table, keyed by title. An older database gets its missing columns added on upgrade.
 * All statements run through the instrumentation wrapper's execSQL rather than db.execSQL
 * directly.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
class PushRecordDbHelper extends SQLiteOpenHelper {

    public PushRecordDbHelper(Context context) {
        super(context, "push_record.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NBSSQLiteInstrumentation.execSQL( db,
                "CREATE TABLE IF NOT EXISTS push_record (title varchar(100) primary key, id varchar(100), aid varchar(100), type varchar(10) , message varchar(200), sound varchar(200), passThroughWindow INTEGER, push_message_type INTEGER, msgResouce INTEGER, time INTEGER, notifi_id INTEGER, displayCount INTEGER, img varchar(100), date varchar(100), show_Notification_Flag INTEGER, runAccessStatistic INTEGER, is_show INTEGER, isClick INTEGER, extra varchar(300), pushtype varchar(100))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The old version decides which columns to add. A version-1 database gains pushtype and
        // extra, and a version-2 database gains only extra, so both end with the columns onCreate
        // builds. Any other old version runs no statement.
        switch (oldVersion) {
            case 1:
                // SQLite adds one column per ALTER TABLE statement
                NBSSQLiteInstrumentation.execSQL( db,
                        "ALTER TABLE push_record add pushtype varchar(100)");
                NBSSQLiteInstrumentation.execSQL( db,
                        "ALTER TABLE push_record add extra varchar(300)");
                break;
            case 2:
                NBSSQLiteInstrumentation.execSQL( db,
                        "ALTER TABLE push_record add extra varchar(300)");
                break;
        }
    }
}

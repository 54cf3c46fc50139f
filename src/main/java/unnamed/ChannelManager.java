package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tortemex.news2.bean.Channel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The channels the user has subscribed, kept in a small database in subscription order. The first
 * subscribed channel is the default one.
 */
public class ChannelManager {

    private static final String TABLE = "channels";
    private static final List<String> INT_COLUMNS = Arrays.asList("is_new", "position");

    private final Store store = new Store(AppInitUtil.app());

    public Channel getChannel(String id) {
        return getChannelById(id);
    }

    public Channel getChannelById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        List<Channel> found = query("id = ?", new String[] {id});
        return found.isEmpty() ? null : found.get(0);
    }

    public boolean isSubscribed(Channel channel) {
        return channel != null && getChannelById(channel.getId()) != null;
    }

    public boolean isChannelAdded(String name) {
        return !TextUtils.isEmpty(name) && !query("name = ?", new String[] {name}).isEmpty();
    }

    public Channel getDefaultChannel() {
        List<Channel> channels = getSubscribedChannels();
        return channels.isEmpty() ? null : channels.get(0);
    }

    public List<Channel> getSubscribedChannels() {
        return query(null, null);
    }

    /**
     * Subscribes the channel at the end of the list and reports it shown. A channel without id is
     * reported through onStart (it cannot be added), a storage failure through onStop.
     */
    public void addChannel(Channel channel, ChannelChangeListener listener) {
        if (channel == null || TextUtils.isEmpty(channel.getId())) {
            if (listener != null) {
                listener.onStart();
            }
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("id", channel.getId());
            values.put("name", channel.getName());
            values.put("type", channel.getType());
            values.put("api", channel.getApi());
            values.put("is_new", 1);
            values.put("position", getSubscribedChannels().size());
            store.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (RuntimeException e) {
            LogUtil.error("ChannelManager", "addChannel: " + e.getMessage());
            if (listener != null) {
                listener.onStop();
            }
            return;
        }
        if (listener != null) {
            listener.onChannelShown(channel);
        }
    }

    /** Sets a number column ("is_new" or "position") of every subscribed channel. */
    public void updateColumn(String column, int value) {
        if (!INT_COLUMNS.contains(column)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(column, value);
        store.getWritableDatabase().update(TABLE, values, null, null);
    }

    private List<Channel> query(String where, String[] args) {
        List<Channel> channels = new ArrayList<>();
        try (Cursor c = store.getReadableDatabase().query(TABLE, new String[] {"id", "name", "type", "api"},
                where, args, null, null, "position")) {
            while (c.moveToNext()) {
                Channel channel = new Channel();
                channel.setId(c.getString(0));
                channel.setName(c.getString(1));
                channel.setType(c.getString(2));
                channel.setApi(c.getString(3));
                channels.add(channel);
            }
        }
        return channels;
    }

    private static class Store extends SQLiteOpenHelper {
        Store(Context context) {
            super(context, "channels.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, name TEXT, type TEXT, api TEXT,"
                    + " is_new INTEGER DEFAULT 0, position INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

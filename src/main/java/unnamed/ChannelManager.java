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
 * The channels the app knows, kept in a small database: the subscribed ones in the order of the
 * channel strip (the first is the default channel), and the ones that were removed from it and
 * may be added again.
 */
public class ChannelManager {

    private static final String TABLE = "channels";
    private static final List<String> INT_COLUMNS = Arrays.asList("is_new", "position");

    private final Store store = new Store(AppInitUtil.app());

    public Channel getChannel(String id) {
        return getChannelById(id);
    }

    /** A known channel, subscribed or not, or null. */
    public Channel getChannelById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        List<Channel> found = query("id = ?", new String[] {id});
        return found.isEmpty() ? null : found.get(0);
    }

    /** A known channel whose list URL (api) is the url, or null. */
    public Channel getChannelByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        List<Channel> found = query("api = ?", new String[] {url});
        return found.isEmpty() ? null : found.get(0);
    }

    public boolean isSubscribed(Channel channel) {
        return channel != null && isSubscribed(channel.getId());
    }

    public boolean isSubscribed(String id) {
        return !TextUtils.isEmpty(id) && !query("id = ? AND subscribed = 1", new String[] {id}).isEmpty();
    }

    public boolean isChannelAdded(String name) {
        return !TextUtils.isEmpty(name) && !query("name = ? AND subscribed = 1", new String[] {name}).isEmpty();
    }

    public Channel getDefaultChannel() {
        List<Channel> channels = getSubscribedChannels();
        return channels.isEmpty() ? null : channels.get(0);
    }

    public ArrayList<Channel> getSubscribedChannels() {
        return query("subscribed = 1", null);
    }

    public ArrayList<Channel> getUnsubscribedChannels() {
        return query("subscribed = 0", null);
    }

    /** Subscribes the channel at the end of the strip (a known channel keeps its data). */
    public void addChannel(Channel channel) {
        if (channel == null || TextUtils.isEmpty(channel.getId()) || isSubscribed(channel)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", channel.getId());
        values.put("name", channel.getName());
        values.put("type", channel.getType());
        values.put("api", channel.getApi());
        values.put("subscribed", 1);
        values.put("is_new", 1);
        values.put("position", getSubscribedChannels().size());
        store.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Subscribes the channel and reports it shown. A channel without id is reported through onStart
     * (it cannot be added), a storage failure through onStop.
     */
    public void addChannel(Channel channel, ChannelChangeListener listener) {
        if (channel == null || TextUtils.isEmpty(channel.getId())) {
            if (listener != null) {
                listener.onStart();
            }
            return;
        }
        try {
            addChannel(channel);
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

    /** Takes the channel off the strip; it stays known as one that may be added again. */
    public void removeChannel(Channel channel) {
        if (channel == null || TextUtils.isEmpty(channel.getId())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("subscribed", 0);
        store.getWritableDatabase().update(TABLE, values, "id = ?", new String[] {channel.getId()});
    }

    /** Stores the strip order: each channel's position in the list. */
    public void updateOrder(List<Channel> channels) {
        SQLiteDatabase db = store.getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < channels.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("position", i);
                db.update(TABLE, values, "id = ?", new String[] {channels.get(i).getId()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Sets a number column ("is_new" or "position") of every known channel. */
    public void updateColumn(String column, int value) {
        if (!INT_COLUMNS.contains(column)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(column, value);
        store.getWritableDatabase().update(TABLE, values, null, null);
    }

    private ArrayList<Channel> query(String where, String[] args) {
        ArrayList<Channel> channels = new ArrayList<>();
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
                    + " subscribed INTEGER DEFAULT 1, is_new INTEGER DEFAULT 0, position INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

/*
 * Keeps collected items in the "collections" SharedPreferences file, one JSON string per entry,
 * under a key made of a uid and the doc id. addCollection and deleteCollection build that key from
 * the signed-in uid at call time, while isCollected takes the uid from its caller. Both report
 * back through their callbacks on the calling thread, before returning. A single shared instance
 * comes from getInstance, which is synchronized so concurrent first calls create only one.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tortemex.news2.DeleteCollectionResultBean;

/**
 * The user's collected (favourite) items, kept on the device per signed-in user (uid, empty when
 * signed out) under the item's doc id, with the item's data as JSON.
 */
public class CollectionManager {

    private static final String PREFS = "collections";
    private static CollectionManager instance;
    private final Gson gson = new Gson();

    public interface AddCallback {
        void onSuccess();

        void onFail();
    }

    public interface DeleteCallback {
        void onSuccess(DeleteCollectionResultBean result);

        void onFail(DeleteCollectionResultBean result);
    }

    public static synchronized CollectionManager getInstance() {
        if (instance == null) {
            instance = new CollectionManager();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return AppInitUtil.app().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Example: uid "u1" and doc id "42" give "u1\n42"; a null uid gives "\n42", the same key as a
     * signed-out user.
     */
    private static String key(String docId, String uid) {
        return (uid == null ? "" : uid) + "\n" + docId;
    }

    private static String currentUid() {
        String uid = UserSession.getInstance().getString("uid");
        return uid == null ? "" : uid;
    }

    /**
     * Stores the item. The doc id is the given string, or else the item's own doc id field.
     */
    public void addCollection(Context context, Object bean, Object docIdOrExtras, AddCallback callback) {
        // A null bean is stored as "{}" and can only be saved when a doc id string is passed.
        JsonElement data = bean == null ? new JsonObject() : gson.toJsonTree(bean);
        String docId = docIdOrExtras instanceof String ? (String) docIdOrExtras : null;
        if (TextUtils.isEmpty(docId) && data.isJsonObject()) {
            JsonObject o = data.getAsJsonObject();
            // The first of these fields that is present with a primitive value wins, so a numeric
            // id 42 yields "42".
            for (String field : new String[]{"docid", "docId", "documentId", "id"}) {
                if (o.has(field) && o.get(field).isJsonPrimitive()) {
                    docId = o.get(field).getAsString();
                    break;
                }
            }
        }
        // Without a doc id nothing is stored and onFail is called.
        if (TextUtils.isEmpty(docId)) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        // apply writes asynchronously; an existing entry under the same key is overwritten, so
        // adding twice keeps one entry with the latest data.
        prefs().edit().putString(key(docId, currentUid()), data.toString()).apply();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void deleteCollection(String docId, DeleteCallback callback) {
        String key = key(docId, currentUid());
        // An empty or null doc id counts as not collected, so onFail gets a result holding that id
        // and false.
        boolean had = !TextUtils.isEmpty(docId) && prefs().contains(key);
        if (had) {
            prefs().edit().remove(key).apply();
        }
        DeleteCollectionResultBean result = new DeleteCollectionResultBean(docId, had);
        if (callback != null) {
            if (had) {
                callback.onSuccess(result);
            } else {
                callback.onFail(result);
            }
        }
    }

    /**
     * The uid is the caller's, not the signed-in one; a null uid matches entries saved while
     * signed out.
     */
    public boolean isCollected(String docId, String uid) {
        return !TextUtils.isEmpty(docId) && prefs().contains(key(docId, uid));
    }
}

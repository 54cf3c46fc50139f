/*
 * Stores download records as JSON strings in a private preferences file named by the caller, keyed
 * by each record's URL, so a later put for the same URL replaces the earlier one.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tortemex.news2.bean.download.DownloadCoreBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Download records kept as JSON in a preferences file, one per URL (the base of the two download stores). */
class BeanFileStore {

    private static final Gson GSON = new Gson();
    private final String name;

    BeanFileStore(String name) {
        this.name = name;
    }

    private SharedPreferences prefs() {
        Context context = AppInitUtil.app();
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    DownloadCoreBean get(String url) {
        // A null URL, or a URL with no entry, gives null rather than a record.
        String json = url == null ? null : prefs().getString(url, null);
        return json == null ? null : GSON.fromJson(json, DownloadCoreBean.class);
    }

    void put(DownloadCoreBean bean) {
        prefs().edit().putString(bean.getUrl(), GSON.toJson(bean)).apply();
    }

    void remove(String url) {
        prefs().edit().remove(url).apply();
    }

    List<DownloadCoreBean> all() {
        List<DownloadCoreBean> list = new ArrayList<>();
        // Only string entries are parsed into records; other values in the file are skipped.
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            if (e.getValue() instanceof String) list.add(GSON.fromJson((String) e.getValue(), DownloadCoreBean.class));
        }
        return list;
    }
}

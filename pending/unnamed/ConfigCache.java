package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.tortemex.news2.bean.ConfigurationInfo;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

/** The main configuration the server sent last time, kept as JSON ("main_config.json" in the files folder). */
public class ConfigCache {

    static final String FILE = "main_config.json";

    /** The cached configuration, or null when there is none or it cannot be read. */
    public static ConfigurationInfo read() {
        Context context = AppInitUtil.app();
        File file = context == null ? null : new File(context.getFilesDir(), FILE);
        if (file == null || !file.isFile()) return null;
        try (Reader in = new FileReader(file)) {
            return new Gson().fromJson(in, ConfigurationInfo.class);
        } catch (Exception e) {
            LogUtil.d("ConfigCache", "unreadable: " + e.getMessage());
            return null;
        }
    }
}

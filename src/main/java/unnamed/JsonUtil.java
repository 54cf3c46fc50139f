package unnamed;

import com.google.gson.Gson;

/** Writes objects as JSON through Gson. */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}

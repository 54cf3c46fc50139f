package unnamed;

/**
 * What the statistics senders need, set once at start: the common parameters, the two statistics
 * URLs (each ending in "&", ready for more parameters) and the directory for unsent records.
 */
public class AppUrlStore {

    private static volatile String commonParams = "";
    private static volatile String statUrl = "";
    private static volatile String statUrl2 = "";
    private static volatile String dataPath = "";

    public static void setCommonParams(String params) {
        commonParams = params == null ? "" : params;
    }

    public static void setStatUrl(String url) {
        statUrl = ApiConfig.server(url);
    }

    public static void setStatUrl2(String url) {
        statUrl2 = ApiConfig.server(url);
    }

    public static void setDataPath(String path) {
        dataPath = path;
    }

    /** The first statistics URL (empty before the start has set it). */
    static String statUrl() {
        return statUrl;
    }

    static String commonParams() {
        return commonParams;
    }
}

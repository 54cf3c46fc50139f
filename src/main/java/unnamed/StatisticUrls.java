package unnamed;

/**
 * The statistics servers, passed through {@link ApiConfig#server(String)}: enabled tells whether
 * statistics are sent, statUrl and statBackupUrl are the two statistics URLs.
 */
public class StatisticUrls {

    public static boolean enabled = true;

    public static String statUrl = ApiConfig.server("https://stat.example/appsta.js");

    public static String statBackupUrl = ApiConfig.server("https://stat0.example/appsta.js");
}

package unnamed;

/**
 * The statistics servers, passed through {@link ApiConfig#server(String)}: a tells whether
 * statistics are sent, d and e are the two statistics URLs.
 */
public class StatisticUrls {

    public static boolean a = true;

    public static String d = ApiConfig.server("https://stat.example/appsta.js");

    public static String e = ApiConfig.server("https://stat0.example/appsta.js");
}

package unnamed;

/**
 * Settings of the log report: where its config comes from, and the device's IMEI (empty: the app
 * does not read it).
 */
public class Config {

    public static final String LOG_REPORT_CONFIG_URL = ApiConfig.server("https://support.news.example/statlog/clientlog/config");

    public static String IMEI_ID = "";
}

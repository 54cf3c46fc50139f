package unnamed;

/**
 * URLs of the sign-in and sports-live servers, passed through {@link ApiConfig#server(String)}.
 */
public class UrlConfig {

    public static final String SPORT_LIVE_BASE_URL = ApiConfig.server("https://sports.news.example/live/");

    /** Format: the phone number. */
    public static final String checkPhoneUrl = ApiConfig.server("https://id.news.example/api/checkphone?phone=%s");

    public static final String jgLoginUrl = ApiConfig.server("https://id.news.example/api/onekeylogin");

    public static final String credentialLoginUrl = ApiConfig.server("https://id.news.example/api/credentiallogin");
}

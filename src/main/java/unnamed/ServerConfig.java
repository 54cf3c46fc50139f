package unnamed;

/**
 * URLs of the ad server, passed through {@link ApiConfig#server(String)}, and its connect timeout.
 */
public class ServerConfig {

    public static final String PRE_AD_COLUMN_URL = ApiConfig.server("https://ads.news.example/api/ad/precolumns");

    public static final String VIDEO_AD_CONFIG_URL = ApiConfig.server("https://ads.news.example/api/ad/videoconfig");

    /** Milliseconds. */
    public static final long AD_CONNECT_TIMEOUT = 2000L;
}

package unnamed;

/**
 * The URL builder that screens use for their own URLs: common parameters as
 * {@link ApiUrlBuilder} adds them, passed through {@link ApiConfig#server(String)}.
 */
public class UrlBuilder {

    public static String build(String url) {
        return ApiUrlBuilder.buildUrl(url);
    }

    public static String appendParams(String url) {
        return ApiUrlBuilder.appendParams(url);
    }

    public static String addParams(String url) {
        return ApiUrlBuilder.appendParams(url);
    }

    public static String appendAccountParams(String url) {
        return ApiUrlBuilder.appendParams(url);
    }

    /** Common parameters plus the request time, so that the answer is never a cached one. */
    public static String appendRealTimeParams(String url) {
        return ApiUrlBuilder.appendParams(ApiUrlBuilder.join(url, "t=" + System.currentTimeMillis()));
    }

    /** The common parameters as a query string, without a leading separator. */
    public static String getCommonParams() {
        return ApiUrlBuilder.a("").substring(1);
    }
}

package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Server settings and the parsers that turn the servers' answers into beans.
 * <p>
 * {@link #server(String)} is the one place where the {@code news.server} setting (a Java system
 * property such as {@code http://127.0.0.1:8765}) is applied: it replaces the scheme and host of a
 * server URL. The URL builders pass every URL through it, and so does the HTTP client for every
 * request it sends. Without the setting URLs keep their own hosts.
 */
public class ApiConfig {

    public static final String SERVER_PROPERTY = "news.server";

    /** The URL with its scheme, host and port replaced by the {@code news.server} setting, if set. */
    public static String server(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (url == null || base == null || base.trim().isEmpty()) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd <= 0) {
            return url;
        }
        String scheme = url.substring(0, schemeEnd).toLowerCase();
        if (!scheme.equals("http") && !scheme.equals("https")) {
            return url;
        }
        int hostEnd = url.length();
        for (char c : new char[] {'/', '?', '#'}) {
            int i = url.indexOf(c, schemeEnd + 3);
            if (i >= 0 && i < hostEnd) {
                hostEnd = i;
            }
        }
        base = base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(hostEnd);
    }

    /**
     * Parses JSON with Gson into its own type, or, when it has none, into the type of the request
     * that uses it (the request's callback type argument or result class).
     */
    public static class GsonParser<T> implements DataParser<T> {
        private static final Gson GSON = new Gson();
        private final Type type;

        public GsonParser() {
            this(null);
        }

        public GsonParser(Type type) {
            this.type = type;
        }

        @Override
        public T parse(String data) throws Exception {
            if (type == null) {
                throw new IllegalStateException("no type to parse into");
            }
            return parse(data, type);
        }

        @SuppressWarnings("unchecked")
        public T parse(String data, Type requestType) {
            Type target = type != null ? type : requestType;
            if (target == String.class) {
                return (T) data;
            }
            return GSON.fromJson(data, target);
        }
    }

    /** Comment lists. */
    public static class CommentsParser extends GsonParser<Object> {
    }

    /** Replies of one comment. */
    public static class RootCommentsParser extends GsonParser<Object> {
    }

    /** Comment lists of the comment page. */
    public static class CommentsConfig extends GsonParser<Object> {
    }

    /** One channel item. */
    public static class ChannelItemParser extends GsonParser<Object> {
    }

    /** The server time in seconds; -1 when the answer holds no number. */
    private static class ServerTimeParser implements DataParser<Integer> {
        @Override
        public Integer parse(String data) {
            String s = data == null ? "" : data.trim().replaceAll("[^0-9-]", "");
            try {
                return Integer.valueOf(s);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    private static <T> DataParser<T> json() {
        return new GsonParser<>();
    }

    public static DataParser<Integer> serverTimeParams() {
        return new ServerTimeParser();
    }

    public static DataParser<Object> thirdAccountLoginParser() { return json(); }

    public static DataParser<Object> addOrCancelParser() { return json(); }

    /** The client base config. */
    public static DataParser<Object> clientConfigParser() { return json(); }

    public static DataParser<Object> hotSpotParser() { return json(); }

    public static DataParser<Object> pushSwitchParams() { return json(); }

    public static DataParser<Object> adDislikeParams() { return json(); }

    public static DataParser<Object> flowWindowParams() { return json(); }

    public static DataParser<Object> configurationParams() { return json(); }

    public static DataParser<Object> hotSearchParams() { return json(); }

    public static DataParser<Object> getDataParser() { return json(); }

    public static DataParser<Object> mainPageParser() { return json(); }

    public static DataParser<Object> videoDetailParser() { return json(); }

    public static DataParser<Object> channelListParser() { return json(); }

    public static DataParser<Object> getListParser() { return json(); }

    /** A channel's offline package (OfflineUnit). */
    public static DataParser<Object> getOfflineUnitParser() { return new GsonParser<>(com.tortemex.news2.bean.OfflineUnit.class); }

    public static DataParser<Object> getChannelListParser() { return json(); }

    public static DataParser<Object> userAccountParser() { return json(); }

    public static DataParser<Object> userLoginParser() { return json(); }

    public static DataParser<Object> getUserLoginParser() { return json(); }

    public static DataParser<Object> realTimeInfoParser() { return json(); }

    public static DataParser<Object> feedBackParser() { return json(); }

    public static DataParser<Object> userMessageParser() { return json(); }

    public static DataParser<Object> getPreAdParser() { return json(); }

    public static DataParser<Object> getProvinceParser() { return json(); }

    public static DataParser<Object> getParser() { return json(); }

    public static DataParser<Object> getRequestKey() { return json(); }

    public static DataParser<Object> subQueryParser() { return json(); }

    public static DataParser<Object> baseBeanParser() { return json(); }

    public static DataParser<Object> subscribeResultParser() { return json(); }
}

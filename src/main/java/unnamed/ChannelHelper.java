package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DocUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel side of offline reading: the channels to download (the server's offline channel
 * list, of which the last one fetched is kept as the local list), the cache key of a document, the
 * network checks and the offline URL of a channel.
 */
public class ChannelHelper {

    static final String OFFLINE_CHANNELS_URL = AppConfig.SERVER + "/api/offline/channels";
    private static final String KEY_CHANNELS = "offline_channels";

    /**
     * fromServer: the server's offline channel list, fetched now and kept as the local list (empty
     * when it cannot be fetched); otherwise the local list kept from the last fetch.
     */
    public static List<Channel> getChannels(boolean fromServer) {
        Context context = IfengNewsApp.getInstance();
        String json;
        if (fromServer) {
            try {
                json = HttpClientFactory.getInstance().get(ApiUrlBuilder.buildUrl(OFFLINE_CHANNELS_URL));
                PreferenceUtil.putString(context, KEY_CHANNELS, json);
            } catch (Exception e) {
                LogUtil.warn("ChannelHelper", "offline channels: " + e);
                return new ArrayList<>();
            }
        } else {
            json = PreferenceUtil.getString(context, KEY_CHANNELS, "");
        }
        List<Channel> channels = null;
        try {
            channels = new Gson().fromJson(json, new TypeToken<ArrayList<Channel>>() {}.getType());
        } catch (RuntimeException e) {
            LogUtil.warn("ChannelHelper", "offline channels: " + e);
        }
        return channels == null ? new ArrayList<>() : channels;
    }

    /** The cache key of a document kept for offline reading. */
    public static String getDocCacheKey(String id) {
        return "offline_doc_" + id;
    }

    public static boolean isWifi(Context context) {
        return NetworkUtil.isWifi();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /** The offline URL with the common parameters, on the server set by news.server. */
    public static String buildOfflineUrl(String url) {
        return ApiUrlBuilder.appendCommonParams(url);
    }

    /** A document whose meta lacks its id takes the id of its body. */
    public static void prepareDocUnit(DocUnit docUnit) {
        if (docUnit.getMeta() == null) {
            docUnit.setMeta(new DocUnit.Meta());
        }
        if (TextUtils.isEmpty(docUnit.getMeta().getDocumentId()) && docUnit.getBody() != null) {
            docUnit.getMeta().setDocumentId(docUnit.getBody().getDocumentId());
        }
    }
}

package unnamed;

import android.net.Uri;

import com.tortemex.news2.bean.statistics.ActionStatistic;

import java.util.HashMap;

/**
 * The statistics that the video pages send: the common request parameters (version, os, device
 * ...) as a map for form posts, and the play record of a video.
 */
public class StatisticsManager {

    private static StatisticsManager instance;

    public static synchronized StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    public HashMap<String, String> getCommonParams() {
        HashMap<String, String> params = new HashMap<>();
        Uri uri = Uri.parse("http://local/" + ApiUrlBuilder.appendCommonParams(""));
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /** One played video: its id, page type, played time, how it started (click or autoplay) and the entry ref. */
    public void reportVideoAction(String simId, String id, String pageType, String duration, String playType, String ref) {
        ActionStatistic.newActionStatistic()
                .addType(playType)
                .addId(id)
                .addPty(pageType)
                .addSw(duration)
                .addRef(ref)
                .addSimId(simId)
                .start();
    }

    private final java.util.Set<String> exposed = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    /**
     * Sends an exposure record once for each document and channel. The record is the part of
     * exposure after "#action#" ("type=KIND$key=value..."), as the statistics URL carries it.
     */
    public void sendExposure(String docId, String channel, String exposure) {
        int at = exposure == null ? -1 : exposure.indexOf("#action#");
        if (at < 0 || !exposed.add(docId + "|" + channel)) return;
        String record = exposure.substring(at + "#action#".length());
        String kind = record.startsWith("type=") ? record.substring(5, record.indexOf('$') > 0 ? record.indexOf('$') : record.length()) : "exposure";
        StatLogger.log(kind, record.indexOf('$') > 0 ? record.substring(record.indexOf('$') + 1) : "");
    }
}

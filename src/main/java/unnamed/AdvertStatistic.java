package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tortemex.news2.bean.Channel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Exposure reports of ads to the ad service: a shown ad sends its exposure urls (pvurls); an ad
 * slot that the service left empty (a null ad) reports its slot id (pid) to the service's empty
 * report, once per channel list.
 */
public class AdvertStatistic {

    static final String EMPTY_REPORT_URL = "https://ads.news.example/api/ad/empty";

    /** The empty slots reported, as channel id and pid, for each run of the app (its application object). */
    private static final Map<Context, Set<String>> reportedEmpty = Collections.synchronizedMap(new WeakHashMap<>());

    /** Sends the exposure urls of the ad adId (slot pid) shown as showType in the channel. */
    public static void reportExposure(String adId, String pid, List<String> pvurls, Channel channel, String showType) {
        RefTypeUtil.reportAdTrack(pvurls, null, adId, pid, showType, channel != null ? channel.getId() : "");
    }

    /** Reports the empty ad slot pid of the channel's list to the ad service, once for each channel. */
    public static void report(String pid, Context context, Channel channel, String showType) {
        if (TextUtils.isEmpty(pid)) return;
        String channelId = channel != null && channel.getId() != null ? channel.getId() : "";
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Set<String> reported;
        synchronized (reportedEmpty) {
            reported = reportedEmpty.get(app);
            if (reported == null) {
                reported = new HashSet<>();
                reportedEmpty.put(app, reported);
            }
        }
        if (!reported.add(channelId + "/" + pid)) return;
        String url = Uri.parse(EMPTY_REPORT_URL).buildUpon().appendQueryParameter("pid", pid)
                .appendQueryParameter("ch", channelId)
                .appendQueryParameter("showtype", showType == null ? "" : showType).build().toString();
        List<String> urls = new ArrayList<>();
        urls.add(url);
        RefTypeUtil.reportAdTrack(urls, null, null, pid, showType, channelId);
    }
}

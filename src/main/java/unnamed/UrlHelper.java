package unnamed;

import com.tortemex.news2.util.StatisticUtil;

/** Base URLs of the statistics records. */
public class UrlHelper {

    /** The statistics URL that records are sent to (the news.server setting replaces its host). */
    public static String getBaseUrl() {
        return ApiConfig.server(StatisticUtil.STAT_URL);
    }
}

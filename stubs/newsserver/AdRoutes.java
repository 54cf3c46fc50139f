// Part of the news server replacement (stubs/newsserver): the ad service's endpoints. The ad
// service is not rebuilt: ad items are plain feed items (data/items-ads.json), and the reports
// they send (exposure urls, click urls, empty-slot reports) are recorded here.
package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <pre>
 * any /api/ad/...   recorded as "PATH?QUERY"; answers an empty list (the service serves no ads
 *                   of its own: no video ad configuration, no user-centre ads)
 * </pre>
 */
public final class AdRoutes {

    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    /** The answer of an ad path, or null when the path is not one. */
    JsonElement answer(String path, String rawQuery) {
        if (!path.startsWith("/api/ad/")) {
            return null;
        }
        reports.add(rawQuery == null || rawQuery.isEmpty() ? path : path + "?" + rawQuery);
        return new JsonArray();
    }

    /** The ad requests received so far, each "PATH?QUERY", in order. */
    public List<String> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }
}

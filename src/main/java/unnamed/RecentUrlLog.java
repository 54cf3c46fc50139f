/*
 * Keeps a small in-memory history of image URLs recorded by the loaders, which can be read back as
 * a copied list.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecentUrlLog
{
    // keeps only the 10 most recent entries
    private static LinkedList<String> recentUrls = new LinkedList<>();

    public static void record(Object model)
    {
        // Any model that is not a non-empty String is ignored.
        if (!(model instanceof String) || TextUtils.isEmpty((String) model))
        {
            return;
        }
        // At 10 entries the oldest is dropped before appending, so the list never grows past 10.
        if (recentUrls.size() >= 10)
        {
            recentUrls.removeFirst();
        }
        recentUrls.add((String) model);
    }

    public static List<String> getRecentUrls()
    {
        List<String> recentUrls = new ArrayList<>();
        for (String url : RecentUrlLog.recentUrls)
        {
            if (TextUtils.isEmpty(url))
            {
                continue;
            }
            recentUrls.add(url);
        }
        return recentUrls;
    }
}

package unnamed;

import android.net.Uri;

/** Reads the page number of a paged list URL ("page=" or "pageNo="); 1 when it names none. */
public class PageUrlUtil {

    public static int getPageNumber(String url) {
        if (url == null) {
            return 1;
        }
        try {
            Uri uri = Uri.parse(url);
            String p = uri.getQueryParameter("page");
            if (p == null) {
                p = uri.getQueryParameter("pageNo");
            }
            return p == null ? 1 : Integer.parseInt(p);
        } catch (Exception e) {
            return 1;
        }
    }
}

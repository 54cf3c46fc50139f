package unnamed;

import android.text.TextUtils;

/** Statistics names of accounts (cates). */
public class CateUtil {

    /** The page statistics' src of an account's content: its cate id, as the account's page reports it. */
    public static String getCateSrc(String cateId) {
        return TextUtils.isEmpty(cateId) ? "" : cateId.trim();
    }
}

package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.util.StatisticUtil;

/**
 * Likes ("ding" votes) of documents and videos: kept on the device, so that the like shows at
 * once, and sent to the server.
 */
public final class DocVoteUtil {

    private static final String PREFS = "doc_vote";

    private DocVoteUtil() {
    }

    private static SharedPreferences prefs() {
        return IfengNewsApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** "1" when the user liked {@code id}, else "0". */
    public static String isLike(String id) {
        return !TextUtils.isEmpty(id) && prefs().getBoolean(id, false) ? "1" : "0";
    }

    /** "1" when the user marked {@code id} as not interesting, else "0". */
    public static String getDislikeState(String id) {
        return !TextUtils.isEmpty(id) && prefs().getBoolean("dislike_" + id, false) ? "1" : "0";
    }

    /** The user's vote on {@code id}: "1" liked, "2" disliked ("cai"), "0" neither. */
    public static String getVoteState(String id) {
        if ("1".equals(isLike(id))) {
            return "1";
        }
        return !TextUtils.isEmpty(id) && prefs().getBoolean("tread_" + id, false) ? "2" : "0";
    }

    /** A like replaces a dislike: only one of them is kept. */
    public static void saveLike(String id) {
        if (!TextUtils.isEmpty(id)) {
            prefs().edit().putBoolean(id, true).remove("tread_" + id).apply();
        }
    }

    /** A dislike replaces a like: only one of them is kept. */
    public static void saveTread(String id) {
        if (!TextUtils.isEmpty(id)) {
            prefs().edit().putBoolean("tread_" + id, true).remove(id).apply();
        }
    }

    /** Takes back the like or the dislike of {@code id}. */
    public static void removeLike(String id) {
        if (!TextUtils.isEmpty(id)) {
            prefs().edit().remove(id).remove("tread_" + id).apply();
        }
    }

    /** Votes through the item's own praise URL (ads). */
    public static void vote(String praiseUrl, String type, String recomToken, String simId, String ref,
                            String lopeType, String pageType) {
        if (!TextUtils.isEmpty(praiseUrl)) {
            send(Uri.parse(praiseUrl).buildUpon().appendQueryParameter("type", type).build().toString());
        }
    }

    /** Likes video or document {@code id} of kind {@code docType} on the server for this device. */
    public static void voteWithType(String id, String type, String recomToken, String simId, String ref,
                                    String lopeType, String pageType, String docType) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        send(Uri.parse(AppConfig.SERVER + "/api/like").buildUpon()
                .appendQueryParameter("id", id)
                .appendQueryParameter("uid", AppInitUtil.getDeviceId(IfengNewsApp.getInstance()))
                .appendQueryParameter("type", docType == null ? "" : docType)
                .appendQueryParameter("action", type)
                .build().toString());
    }

    /** Records that a like was taken back. */
    public static void sendCancelStatistic(StatisticUtil.StatisticRecordAction action, String recomToken,
                                           String simId, String ref, String lopeType, String pageType) {
        send(Uri.parse(AppConfig.SERVER + "/appsta.js").buildUpon()
                .appendQueryParameter("type", String.valueOf(action))
                .appendQueryParameter("ref", ref == null ? "" : ref)
                .appendQueryParameter("recomToken", recomToken == null ? "" : recomToken)
                .appendQueryParameter("simid", simId == null ? "" : simId)
                .appendQueryParameter("page", pageType == null ? "" : pageType)
                .build().toString());
    }

    private static void send(String url) {
        SdkManager.getInstance().addTask(new BaseRequest<String, Object, String>(url, null, String.class, 0));
    }
}

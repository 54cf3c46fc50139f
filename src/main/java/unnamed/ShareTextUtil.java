package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tortemex.news2.activity.ShareScreenActivity;
import com.tortemex.news2.bean.ShareScreenCardBean;

/** Share texts and the screen-share card. */
public class ShareTextUtil {

    public static final String EXTRA_SCREEN_CARD = "extra.share_screen_card";

    /** The share title when there is one, else the plain title. */
    public static String pickShareTitle(String shareTitle, String title) {
        return TextUtils.isEmpty(shareTitle) ? title : shareTitle;
    }

    /** Opens the page that draws the card as an image to share. */
    public static void shareScreenCard(Activity activity, ShareScreenCardBean bean) {
        if (activity == null || bean == null) {
            return;
        }
        Intent intent = new Intent(activity, ShareScreenActivity.class);
        intent.putExtra(EXTRA_SCREEN_CARD, bean);
        activity.startActivity(intent);
    }
}

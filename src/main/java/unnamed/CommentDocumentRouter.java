package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Sends a user who may not comment yet (not signed in, or the server asks for a verified
 * account) to the sign-in dialog; the document id comes back with the result.
 */
public class CommentDocumentRouter {

    public static void openLogin(Activity activity, String documentId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, "com.tortemex.news2.usercenter.activity.LoginDialogActivity");
        intent.putExtra("extra.com.ifeng.news2.documentId", documentId);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.debug("CommentDocumentRouter", "no sign-in page");
        }
    }
}

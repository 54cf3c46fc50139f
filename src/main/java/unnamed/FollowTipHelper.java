/*
 * Shows a "Followed" note, as a snackbar with a "My follows" action on a live activity or as a
 * plain toast otherwise.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

/** After a follow: a short note that offers to open the follow list. */
public class FollowTipHelper {

    public static void showTip(Context context, View.OnClickListener openFollows) {
        // Only an activity that is not finishing has a content view that can host a snackbar.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            View content = ((Activity) context).findViewById(android.R.id.content);
            if (content != null) {
                Snackbar.make(content, "Followed", Snackbar.LENGTH_LONG).setAction("My follows", openFollows).show();
                return;
            }
        }
        // The toast has no action, so openFollows cannot be reached on this path; a null context
        // shows nothing.
        if (context != null) {
            Toast.makeText(context, "Followed", Toast.LENGTH_SHORT).show();
        }
    }
}

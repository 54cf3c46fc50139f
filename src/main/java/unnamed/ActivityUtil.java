package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** Null-safe checks on activities and fragments, and small view helpers. */
public class ActivityUtil {

    /** True when the activity is null, finishing or destroyed. */
    public static boolean isInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** True when the fragment is null, not added, or its activity is gone. */
    public static boolean isInvalid(Fragment fragment) {
        return fragment == null || !fragment.isAdded() || fragment.isDetached() || isInvalid(fragment.getActivity());
    }

    public static boolean isFinishingOrDestroyed(Activity activity) {
        return isInvalid(activity);
    }

    public static boolean isActivityFinished(Activity activity) {
        return isInvalid(activity);
    }

    public static boolean isFinishing(Activity activity) {
        return isInvalid(activity);
    }

    public static boolean isActivityUnavailable(Activity activity) {
        return isInvalid(activity);
    }

    public static boolean isActivityValid(Activity activity) {
        return !isInvalid(activity);
    }

    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    public static boolean isDestroyed(Fragment fragment) {
        return fragment == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed();
    }

    public static boolean isFragmentInvalid(Fragment fragment) {
        return isInvalid(fragment);
    }

    /** The activity behind a (possibly wrapped) context, or null. */
    public static Activity getThemeActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Inflates the ViewStub stubId inside root once; afterwards finds the inflated view by inflatedId. */
    public static View inflateStub(View root, int stubId, int inflatedId) {
        if (root == null) return null;
        View stub = root.findViewById(stubId);
        if (stub instanceof ViewStub) {
            ((ViewStub) stub).setInflatedId(inflatedId);
            return ((ViewStub) stub).inflate();
        }
        return root.findViewById(inflatedId);
    }

    /** Shows the sign tag only when isShow is "1" and there is a sign. */
    public static void showSignTag(String isShow, String sign, TextView tagView) {
        if (tagView == null) return;
        if ("1".equals(isShow) && !TextUtils.isEmpty(sign)) {
            tagView.setText(sign);
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) view.setVisibility(visibility);
    }

    public static void setViewVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) view.setOnClickListener(listener);
    }

    public static void removeAllViews(ViewGroup group) {
        if (group != null) group.removeAllViews();
    }

    public static void removeAllChildren(ViewGroup group) {
        removeAllViews(group);
    }
}

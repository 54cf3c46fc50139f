package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/** Runs work once a view has its size. */
public class ViewUtils {

    /** Runs now when the view is laid out already, otherwise after its next layout pass. */
    public static void runWhenLaidOut(final View view, final Runnable action) {
        if (view == null || action == null) return;
        if (view.isLaidOut() && !view.isLayoutRequested()) {
            action.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }

    public static void onLaidOut(View view, Runnable action) {
        runWhenLaidOut(view, action);
    }

    public static void runOnLayout(View view, Runnable action) {
        runWhenLaidOut(view, action);
    }

    /** Posts the action to the view's message queue. */
    public static void post(View view, Runnable action) {
        if (view != null && action != null) view.post(action);
    }
}

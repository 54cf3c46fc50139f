/*
 * Shows short toasts from any thread. The instance methods hold an application context and forward
 * to the static show methods. Those drop a null context or empty text, and when called off the
 * main thread they post to the main looper.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/** Short toasts, shown on the main thread whichever thread asks. */
public class ToastUtil {

    private final Context context;

    public ToastUtil(Context context) {
        // When no context is given, the app context from AppInitUtil is used instead.
        this.context = context != null ? context.getApplicationContext() : AppInitUtil.app();
    }

    public static ToastUtil getInstance(Context context) {
        // Creates a new object on each call, so nothing is shared between callers.
        return new ToastUtil(context);
    }

    public void show(CharSequence text) {
        show(context, text);
    }

    public void showMessage(CharSequence text) {
        show(context, text);
    }

    public void showMessage(int resId) {
        show(context, resId);
    }

    /** Shown only in debug builds. */
    public void showDebugMessage(CharSequence text) {
        if (LogUtil.DEBUG) show(context, text);
    }

    /** A toast with a title line and a content line; the icon is not shown. */
    public void showToast(int iconRes, int titleRes, int contentRes) {
        // The title and content are joined by a line break so they show as two lines in one toast.
        // iconRes is ignored.
        show(context, context.getString(titleRes) + "\n" + context.getString(contentRes));
    }

    public static void show(final Context context, final CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) return;
        // The application context keeps the toast from holding on to a screen. The given context
        // is used only when it has no application context.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        } else {
            // Toasts are made on the main thread, so other threads post the same call there.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show());
        }
    }

    public static void show(Context context, int resId) {
        // getText keeps any styling in the resource text.
        if (context != null) show(context, context.getText(resId));
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }
}

package unnamed;

import android.content.Context;

/**
 * Shows short messages (results and errors) to the user as toasts.
 */
public class ErrorReporter {

    private final Context context;

    private ErrorReporter(Context context) {
        this.context = context;
    }

    public static ErrorReporter getInstance(Context context) {
        return new ErrorReporter(context != null ? context.getApplicationContext() : AppInitUtil.app());
    }

    public void showToast(String message) {
        ToastUtil.show(context, message);
    }
}

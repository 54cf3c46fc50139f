package unnamed;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.ServiceConnection;

/**
 * Context helpers: the component behind a wrapped context, and argument checks.
 */
public class ContextUtil {

    /**
     * The activity, service or application a context wraps (a plain {@link ContextWrapper} such as
     * a themed wrapper is peeled off); other contexts are returned as they are.
     */
    public static Context unwrap(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity) && !(c instanceof Service)
                && !(c instanceof Application) && ((ContextWrapper) c).getBaseContext() != null) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    /** The application context behind a context (the context itself when it has none). */
    public static Context obtain(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    /** The connection to unbind: the one that was bound. */
    public static ServiceConnection unwrap(ServiceConnection conn) {
        return conn;
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}

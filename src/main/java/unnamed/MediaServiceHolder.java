package unnamed;

import android.content.Context;
import android.content.ServiceConnection;

/** The app's binding to its media playback service; released ({@link #release()}) when the app exits. */
public class MediaServiceHolder {

    private static final MediaServiceHolder instance = new MediaServiceHolder();
    private Context context;
    private ServiceConnection connection;

    public static MediaServiceHolder getInstance() {
        return instance;
    }

    /** Keeps a binding that the holder releases on exit. */
    public synchronized void hold(Context context, ServiceConnection connection) {
        this.context = context.getApplicationContext();
        this.connection = connection;
    }

    public synchronized void release() {
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException notBound) {
                // already gone
            }
            connection = null;
        }
    }
}

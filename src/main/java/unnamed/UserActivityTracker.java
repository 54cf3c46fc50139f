package unnamed;

import android.os.SystemClock;

/**
 * The user's use of the app: a session starts with the first touch and ends ({@link Session#finish()}) when
 * the app goes to the background; its length is kept under "last_session_millis".
 */
public class UserActivityTracker {

    /** One stretch of use. */
    public class Session {
        private long startedAt;

        public void finish() {
            if (startedAt == 0) return;
            long length = SystemClock.elapsedRealtime() - startedAt;
            startedAt = 0;
            android.content.Context context = AppInitUtil.app();
            if (context != null) PreferenceUtil.putLong(context, "last_session_millis", length);
        }
    }

    private final Session session = new Session();

    /** A touch ended: starts a session when none runs. */
    public void onUserInteraction() {
        if (session.startedAt == 0) session.startedAt = SystemClock.elapsedRealtime();
    }

    public Session getSession() {
        return session;
    }
}

/*
 * Initializes WorkManager with a default configuration at most once per process, guarded by the
 * class lock.
 */
package unnamed;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;

/** Starts the background job service (WorkManager) once per process. */
public class ServiceInitializer {

    private static boolean done;

    public static synchronized void init() {
        if (done) return;
        Context context = AppInitUtil.app();
        // Without an app context, done stays false so a later call retries.
        if (context == null) return;
        try {
            WorkManager.initialize(context, new Configuration.Builder().build());
        } catch (IllegalStateException alreadyStarted) {
            // started elsewhere
        }
        // Set even when WorkManager had already been started.
        done = true;
    }
}

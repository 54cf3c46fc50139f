package unnamed;

import android.view.View;

/** Called when the user taps "retry" on a failed load. */
public interface RetryListener {
    void onRetry(View view);
}

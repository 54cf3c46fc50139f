package unnamed;

import android.view.View;

/** Hears a single tap on a picture view, at the tap's place in the view. */
public interface ViewTapListener {
    void onViewTap(View view, float x, float y);
}

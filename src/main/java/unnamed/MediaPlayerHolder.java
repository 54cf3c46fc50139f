package unnamed;

import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The views of the list row that the player plays in: the row, its player (R.id.video_target),
 * its tip bar (R.id.alltip_layout) and its next-video tip (R.id.video_next_tip_wrap). The fields
 * are null while no row is bound.
 */
public class MediaPlayerHolder {

    public MediaPlayerFrameLayout playerLayout;
    public View alltipLayout;
    public View mNextVideoTipWrap;
    private final List<View> itemViews = new ArrayList<>();

    /** Binds the holder to the row and keeps the row. */
    public void add(View itemView) {
        if (itemView != null && !itemViews.contains(itemView)) {
            itemViews.add(itemView);
        }
        bindItemView(itemView);
    }

    /** Looks the player views up in the row; a null row unbinds. */
    public void bindItemView(View itemView) {
        if (itemView == null) {
            detach();
            return;
        }
        playerLayout = itemView.findViewById(R.id.video_target);
        alltipLayout = itemView.findViewById(R.id.alltip_layout);
        mNextVideoTipWrap = itemView.findViewById(R.id.video_next_tip_wrap);
    }

    /** Binds the row like bindItemView and returns this holder. */
    public MediaPlayerHolder bindView(View itemView) {
        bindItemView(itemView);
        return this;
    }

    /** Binds to another view (a header) without keeping it as a row. */
    public void attach(View view) {
        bindItemView(view);
    }

    /** Drops the bound views; the player keeps playing. */
    public void detach() {
        playerLayout = null;
        alltipLayout = null;
        mNextVideoTipWrap = null;
    }

    /** Drops the rows and the bound views. */
    public void clear() {
        itemViews.clear();
        detach();
    }

    /** Releases the bound player, then drops everything. */
    public void reset() {
        if (playerLayout != null) {
            playerLayout.resetPlayer();
        }
        clear();
    }
}

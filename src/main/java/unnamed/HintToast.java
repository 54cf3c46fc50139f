/*
 * Shows fixed string-resource hints through ToastUtil, bound to one context.
 */
package unnamed;

import android.content.Context;

import com.tortemex.news2.R;

/**
 * The short hints of the album and collection actions.
 */
public class HintToast {

    private final Context context;

    private HintToast(Context context) {
        this.context = context;
    }

    public static HintToast with(Context context) {
        // A null context falls back to AppInitUtil.app(), so the hint methods always have a
        // context.
        return new HintToast(context != null ? context : AppInitUtil.app());
    }

    public void showNoNetwork() {
        ToastUtil.show(context, R.string.hint_no_network);
    }

    public void showCollectSuccess() {
        ToastUtil.show(context, R.string.hint_collect_success);
    }

    public void showCollectCancelled() {
        ToastUtil.show(context, R.string.hint_collect_cancelled);
    }
}

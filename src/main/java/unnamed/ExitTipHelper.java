package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.tortemex.news2.R;

/**
 * The "press back again to exit" hint of the main screen.
 */
public final class ExitTipHelper {

    private final Context context;

    private ExitTipHelper(Context context) {
        this.context = context;
    }

    public static ExitTipHelper with(Context context) {
        return new ExitTipHelper(context);
    }

    public void show() {
        Toast.makeText(context, R.string.main_exit_tip, Toast.LENGTH_SHORT).show();
    }
}

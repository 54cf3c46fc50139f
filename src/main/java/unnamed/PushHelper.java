package unnamed;

import android.content.Context;

/** Starts the push services of the general build: they run or stop as the user's push switch says. */
public class PushHelper {


    public PushHelper(Context context) {

    }

    public void a() {
        PushUtils.refreshPushServices();
    }
}

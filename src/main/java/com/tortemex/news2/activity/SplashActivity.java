package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: hands the launch on to the main screen, with the launch intent's action, data and extras (so
 * that a push or a link opened through the launcher reaches it), and closes. The main screen shows the
 * splash picture itself.
 */
public class SplashActivity extends Activity {

    /** The launcher ran in this process; the app's exit teardown resets it. */
    public static boolean launched;
    /** True while the launcher is on screen. */
    public static boolean isShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowing = true;
        launched = true;
        Intent main = new Intent(getIntent());
        main.setClass(this, IfengTabMainActivity.class);
        startActivity(main);
        finish();
    }

    @Override
    protected void onDestroy() {
        isShowing = false;
        super.onDestroy();
    }
}

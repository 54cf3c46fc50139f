package com.tortemex.flaover.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * What a build flavour adds to an activity's creation and destruction.
 */
public interface ActivityFlavorsInterface {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onDestroy();
}

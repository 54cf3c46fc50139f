package com.tortemex.flaover.app;

import android.content.Context;

/** What a product flavour adds to the application's start. */
public interface AppFlavorsInterface {

    void setContext(Context context);

    void onCreate();
}

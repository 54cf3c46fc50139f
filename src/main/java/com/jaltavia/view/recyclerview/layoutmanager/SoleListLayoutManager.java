package com.jaltavia.view.recyclerview.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Layout of the picture strip of a sole column (SoleColumnView): one horizontal row, moved by the
 * view's auto scroll (the view takes the touches itself).
 */
public class SoleListLayoutManager extends LinearLayoutManager {

    public SoleListLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }
}

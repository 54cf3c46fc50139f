package com.jaltavia.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that can be inflated from layouts and nested in list items.
 */
public class UniversalRecyclerView extends RecyclerView {

    public UniversalRecyclerView(Context context) {
        super(context);
    }

    public UniversalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UniversalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

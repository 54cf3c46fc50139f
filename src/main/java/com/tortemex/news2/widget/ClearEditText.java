/*
 * An AppCompat edit field that adds one call, setMaxLength, to cap how many characters the user
 * can enter; the constructors only pass through to the parent.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit field whose length can be capped.
 */
public class ClearEditText extends AppCompatEditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any input filters already set with this single length filter.
     */
    public void setMaxLength(int maxLength) {
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
    }
}

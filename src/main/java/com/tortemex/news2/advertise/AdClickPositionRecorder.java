package com.tortemex.news2.advertise;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

/**
 * Records where an ad view was touched and fills the click-position macros of its click URL:
 * __DOWN_X__, __DOWN_Y__, __UP_X__, __UP_Y__ (view coordinates in px; -999 when not touched).
 */
public class AdClickPositionRecorder {

    static final int UNKNOWN = -999;

    private int downX = UNKNOWN;
    private int downY = UNKNOWN;
    private int upX = UNKNOWN;
    private int upY = UNKNOWN;

    /** Watches touches on the view; the touches still reach the view's own handlers. */
    @SuppressLint("ClickableViewAccessibility")
    public void recordTouchXY(View view) {
        if (view == null) return;
        view.setOnTouchListener((v, event) -> {
            record(event);
            return false;
        });
    }

    void record(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();
                break;
            default:
                break;
        }
    }

    public String parseAdUrl(String url) {
        if (TextUtils.isEmpty(url)) return url;
        return url.replace("__DOWN_X__", String.valueOf(downX))
                .replace("__DOWN_Y__", String.valueOf(downY))
                .replace("__UP_X__", String.valueOf(upX))
                .replace("__UP_Y__", String.valueOf(upY));
    }

    /** Hands this recorder to the link, so that opening it fills the click URL's position macros. */
    public com.tortemex.news2.channel.entity.Extension parseAdExtension(com.tortemex.news2.channel.entity.Extension ext) {
        if (ext != null) ext.setAdClickPositionRecorder(this);
        return ext;
    }
}

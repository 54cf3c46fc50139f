/*
 * Checks that SlidingMenu opens its left view on a rightward drag and hides it on a leftward one.
 * The test builds the menu with an adapter that supplies two text views, a shadow and a listener.
 * The listener records each scroll fraction it is given. The view is measured and laid out at 500
 * by 800 by hand, and then drag() feeds it touch sequences.
 */
package com.tortemex.news2.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A drag to the right opens the sliding menu, a drag back (or a tap on the page) closes it. */
@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

    /**
     * Sends a down at fromX, then five moves at equal steps 10 ms apart, then an up at toX, all at
     * y = 100. For example, 20 to 320 moves through x = 80, 140, 200, 260 and 320.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void dragOpensAndClosesTheMenu() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final TextView menu = new TextView(activity);
        final TextView page = new TextView(activity);
        final List<Float> opened = new ArrayList<>();
        // Built with no attribute set.
        SlidingMenu sliding = new SlidingMenu(activity, null);
        sliding.setAdapter(new SlidingMenu.Adapter() {
            public View getLeftView() { return menu; }
            public View getCenterView() { return page; }
            public Drawable getShadowDrawable() { return new ColorDrawable(0x44000000); }
            // The last recorded fraction is 1 when the menu is fully open and 0 when it is closed.
            public SlidingCenterView.OnScrolledListener getOnScrolledListener() { return opened::add; }
        });
        activity.setContentView(sliding);
        // Measured and laid out explicitly, so the menu has a known 500-pixel width before any
        // drag.
        sliding.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        sliding.layout(0, 0, 500, 800);
        assertEquals(View.GONE, menu.getVisibility());

        drag(sliding, 20, 320);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(1f, opened.get(opened.size() - 1), 0f);

        // Starts near the right edge on the page and drags back to the left.
        drag(sliding, 450, 100);
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(0f, opened.get(opened.size() - 1), 0f);
    }
}

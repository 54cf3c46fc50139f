/*
 * Shows a card's title and rolls the titles of its marquee items through a ViewFlipper. Both child
 * views are looked up once inflation finishes, so bindData works only on a view inflated from a
 * layout that holds those ids. Each bind rebuilds the flipper's lines from scratch.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.List;

/**
 * The flash-news strip of a card: the card's title, then its messages (the titles of its marquee
 * list) rolling one after the other.
 */
public class FastMessageScrollView extends LinearLayout {

    private TextView titleView;
    private ViewFlipper flipper;

    public FastMessageScrollView(Context context) {
        this(context, null);
    }

    public FastMessageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.fast_message_title);
        flipper = findViewById(R.id.fast_message_flipper);
    }

    public void bindData(ChannelItemBean item) {
        titleView.setText(item.getTitle());
        // Stopping and emptying first keeps a reused view from showing the previous card's lines.
        flipper.stopFlipping();
        flipper.removeAllViews();
        List<ChannelItemBean> messages = item.getMarqueeList();
        if (messages == null) return;
        for (ChannelItemBean message : messages) {
            if (message == null) continue;
            TextView line = new TextView(getContext());
            line.setSingleLine(true);
            line.setText(message.getTitle());
            flipper.addView(line);
        }
        // A single line has nothing to roll to, so flipping starts only with two or more lines;
        // with none the flipper stays empty.
        if (flipper.getChildCount() > 1) flipper.startFlipping();
    }
}

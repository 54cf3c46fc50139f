/*
 * Keeps the focus card's FocusSliderView, found once by id in bindViews, for the card's binder.
 */
package com.tortemex.news2.channel.holder;

import android.view.View;
import com.tortemex.news2.widget.FocusSliderView;

import com.tortemex.news2.R;

/** Holder of the focus slider card (FocusSliderCard). */
public class FocusSliderViewHolder extends BaseChannelViewHolder {

    public FocusSliderView sliderView;

    public FocusSliderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        // Stays null if the inflated layout lacks focus_slider_view.
        sliderView = itemView.findViewById(R.id.focus_slider_view);
    }
}

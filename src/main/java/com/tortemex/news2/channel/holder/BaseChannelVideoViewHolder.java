package com.tortemex.news2.channel.holder;

import android.view.View;

import androidx.annotation.NonNull;

import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;

/**
 * Holder of a card that plays video in place. Cards with several columns (channels of a live TV
 * card) mark the first one as chosen when the card is bound.
 */
public class BaseChannelVideoViewHolder extends BaseChannelViewHolder {

    /** The frame the card's video plays in; subclasses look it up. */
    public MediaPlayerFrameLayout mediaPlayerLayout;
    private int selectedColumn = -1;

    public BaseChannelVideoViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void selectFirstColumn() {
        selectedColumn = 0;
    }

    public int getSelectedColumn() {
        return selectedColumn;
    }

    @Override
    public void recycle() {
        super.recycle();
        selectedColumn = -1;
    }
}

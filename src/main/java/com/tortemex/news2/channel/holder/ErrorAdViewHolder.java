package com.tortemex.news2.channel.holder;

import android.view.View;

/** Holder of an ad slot that the ad service left empty: the card shows nothing. */
public class ErrorAdViewHolder extends BaseChannelViewHolder {

    public ErrorAdViewHolder(View itemView) {
        super(itemView);
    }
}

package com.tortemex.news2.channel.holder;

import android.view.View;

/** Holder of the short-post card in the followed accounts' feed (same views as the plain one). */
public class FollowWBStyleItemHolder extends WeibostyleItemHolder {

    public FollowWBStyleItemHolder(View itemView) {
        super(itemView);
    }
}

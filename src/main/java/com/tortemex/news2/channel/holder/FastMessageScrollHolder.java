package com.tortemex.news2.channel.holder;

import android.view.View;
import com.tortemex.news2.widget.FastMessageScrollView;

import com.tortemex.news2.R;

/** Holder of the flash-news cards (FastMessageScrollCard, FastMessageScrollCard2): the message strip is the card's root view. */
public class FastMessageScrollHolder extends BaseChannelViewHolder {

    public FastMessageScrollView messageView;

    public FastMessageScrollHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        messageView = itemView.findViewById(R.id.fast_message_view);
    }
}

/*
 * Shows a load-more row whose text is the item's string data. A tap posts a message to the item's
 * Handler, with what set to the command code given to the constructor and arg1 set to the int
 * passed to renderConvertView. No message is sent when the item has no Handler.
 */
package com.tortemex.news2.channel.entity.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.BaseItem;

/**
 * 加载更多
 * <p/>
 */
public class LoadMoreItem extends BaseItem<String> {
    private int commend;

    public LoadMoreItem(String data, int commend, Handler handler) {
        super(data, handler);
        this.commend = commend;
    }

    @Override
    public int getResource() {
        return R.layout.video_load_more_layout;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getItemViewType() {
        return 78;
    }

    @Override
    public int getModuleID() {
        return 500;
    }

    @Override
    public void renderConvertView(Context context, View convertView, int mCurrentPage, String mChannelId) {
        // The ViewHolder is cached in the view tag, so findViewById runs only the first time a
        // recycled view is bound.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        }
        holder.title.setText(getData());
        renderOnItemClick(convertView, mCurrentPage);
    }

    public void renderOnItemClick(View convertView, final int mCurrentPage) {
        // A new listener is set on every bind, so the captured page number always matches the
        // current binding of a recycled view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (getHandler() != null) {
                    Message message = getHandler().obtainMessage();
                    message.what = commend;
                    message.arg1 = mCurrentPage;
                    getHandler().sendMessage(message);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    static class ViewHolder {

        TextView title;
    }
}

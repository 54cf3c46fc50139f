package com.tortemex.news2.channel.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActionHandler;

/**
 * Holder of one feed card: the constructor looks up the card's views through bindViews(), and
 * recycle() lets go of what a bind attached before the view is reused.
 */
public class BaseChannelViewHolder extends RecyclerView.ViewHolder {

    private final Map<String, ActionHandler.Callback> actions = new HashMap<>();
    private ActionHandler actionHandler;

    public BaseChannelViewHolder(@NonNull View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    /** Looks up the card's views; subclasses keep them in fields (some through initView). */
    protected void bindViews(View itemView) {
        initView(itemView);
    }

    public void initView(View view) {
    }

    /** Called before the view is bound to another item. */
    public void recycle() {
        actions.clear();
    }

    /** Keeps the callback of an action so that the card can fire it. */
    public void bindAction(String action, ActionHandler handler, ActionHandler.Callback callback) {
        if (action == null) return;
        actionHandler = handler;
        if (callback == null) {
            actions.remove(action);
        } else {
            actions.put(action, callback);
        }
    }

    /** Fires a bound action: its own callback first, else the handler's registration. */
    public boolean fireAction(String action, Object data) {
        ActionHandler.Callback callback = actions.get(action);
        if (callback != null) {
            callback.onAction(action, data);
            return true;
        }
        return actionHandler != null && actionHandler.dispatch(action, data);
    }
}

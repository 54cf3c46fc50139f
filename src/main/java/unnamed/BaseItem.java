package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * One row of an item list (a video page's related videos, ads, "load more"): its data, the
 * handler that its clicks message, its layout and view type, and how it renders into a recycled
 * view. Items expose themselves right after each render.
 */
public abstract class BaseItem<T> {

    private final T data;
    private final Handler handler;
    private final boolean autoExposure = true;

    public BaseItem(T data) {
        this(data, null);
    }

    public BaseItem(T data, Handler handler) {
        this.data = data;
        this.handler = handler;
    }

    public T getData() {
        return data;
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isAutoExposure() {
        return autoExposure;
    }

    /** Subclasses send their exposure statistics here. */
    public void sendExposureManually(int position, String channelId) {
    }

    public abstract int getResource();

    public abstract boolean isEnabled();

    public abstract int getItemViewType();

    public abstract int getModuleID();

    public abstract void renderConvertView(Context context, View convertView, int position, String channelId);
}

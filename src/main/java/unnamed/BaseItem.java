package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * One row of an item list (a video page's related videos, ads, "load more"): its data, the
 * handler that its clicks message, its layout and view type, and how it renders into a recycled
 * view. An item exposes itself once per render when auto exposure is on.
 */
public abstract class BaseItem<T> {

    private final T data;
    private final Handler handler;
    private boolean autoExposure = true;
    private boolean exposed;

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

    public void setAutoExposure(boolean autoExposure) {
        this.autoExposure = autoExposure;
    }

    /** Whether sendExposureManually has run for this item. */
    public boolean isExposed() {
        return exposed;
    }

    /** Subclasses send their exposure statistics and call this first. */
    public void sendExposureManually(int position, String channelId) {
        exposed = true;
    }

    public abstract int getResource();

    public abstract boolean isEnabled();

    public abstract int getItemViewType();

    public abstract int getModuleID();

    public abstract void renderConvertView(Context context, View convertView, int position, String channelId);
}

package com.tortemex.news2.advertise;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tortemex.news2.bean.Channel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The object that a card's web page reaches as window.grounds: the page asks it to open a native
 * page, and it hands the request to its DispatchListener (which opens the page on the UI thread).
 */
public class JsBridge {

    /** Opens the native pages that the web page asks for. */
    public interface DispatchListener {
        void openNativePage(String type, String url, String category, String refUrl, String documentId);

        void openPageFromMap(Map<String, String> params);
    }

    private final Activity activity;
    private final Channel channel;
    private final WebView webView;
    private DispatchListener dispatchListener;

    public JsBridge(Activity activity, Channel channel, WebView webView) {
        this.activity = activity;
        this.channel = channel;
        this.webView = webView;
    }

    public void setDispatchListener(DispatchListener listener) {
        this.dispatchListener = listener;
    }

    /** The statistics ref of the page that shows the web card: its channel's id, "" without one. */
    public String getPageRef() {
        return channel == null || channel.getId() == null ? "" : channel.getId();
    }

    @JavascriptInterface
    public void openNativePage(String type, String url, String category, String refUrl, String documentId) {
        if (dispatchListener != null) {
            dispatchListener.openNativePage(type, url, category, refUrl, documentId);
        }
    }

    /** The page passes a JSON object of string fields (id, type, url, showtype, reftype, ...). */
    @JavascriptInterface
    public void openPage(String json) {
        if (dispatchListener == null || json == null) return;
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            return;
        }
        dispatchListener.openPageFromMap(params);
    }
}

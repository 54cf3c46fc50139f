package com.tortemex.news2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltavia.app.BaseFragmentActivity;
import com.tortemex.news2.R;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppConfig;
import unnamed.HttpClientFactory;
import unnamed.LogUtil;
import unnamed.RetryListener;

/**
 * The plain shape shared by the screens that the link routers open and that are not rebuilt in full:
 * the screen's label (its manifest label) as the title, and below it what the opening intent
 * identifies, either the extras named by {@link #shownExtras()}, an item loaded from the news server,
 * or a web page in a WebView.
 */
public class PlainScreenActivity extends BaseFragmentActivity {

    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    protected TextView titleView;
    protected TextView bodyView;
    protected WebView webView;

    /** Receives the "data" object of a server answer on the main thread (null when loading failed). */
    protected interface DataCallback {
        void onData(JsonObject data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        titleView = findViewById(R.id.plain_screen_title);
        bodyView = findViewById(R.id.plain_screen_body);
        webView = findViewById(R.id.plain_screen_web);
        titleView.setText(getTitle());
        show(getIntent());
    }

    /** The screen's layout: the title, body and web views of activity_plain_screen, and any of the screen's own. */
    protected int layoutId() {
        return R.layout.activity_plain_screen;
    }

    /** Shows what the intent identifies; by default the extras named by {@link #shownExtras()}. */
    protected void show(Intent intent) {
        StringBuilder text = new StringBuilder();
        for (String key : shownExtras()) {
            String value = extra(intent, key);
            if (!TextUtils.isEmpty(value)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(value);
            }
        }
        bodyView.setText(text);
    }

    /** The intent extras that identify what this screen shows. */
    protected String[] shownExtras() {
        return new String[0];
    }

    /** An extra of any type as text, or null. */
    protected static String extra(Intent intent, String key) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        Object value = extras != null ? extras.get(key) : null;
        if (value instanceof String[]) {
            return TextUtils.join("\n", (String[]) value);
        }
        return value != null ? String.valueOf(value) : null;
    }

    /** Opens the URL in the screen's WebView. */
    protected void showWeb(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    /** Loads a news server path (such as "/api/doc?id=x") in the background. */
    protected void load(final String path, final DataCallback callback) {
        LOADER.execute(() -> {
            JsonObject data = null;
            try {
                String answer = HttpClientFactory.getInstance().get(AppConfig.SERVER + path);
                JsonElement element = JsonParser.parseString(answer).getAsJsonObject().get("data");
                data = element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
            } catch (Exception e) {
                LogUtil.error("PlainScreen", "load " + path + ": " + e.getMessage());
            }
            final JsonObject result = data;
            runOnUiThread(() -> {
                if (!isFinishing()) {
                    callback.onData(result);
                }
            });
        });
    }

    /** A string field of a server item, or "". */
    protected static String field(JsonObject o, String name) {
        JsonElement e = o != null ? o.get(name) : null;
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    /** The item id of a link: the "id" (or "url") query parameter or last path part of a URL, or the link itself. */
    protected static String idOf(String link) {
        if (TextUtils.isEmpty(link) || !link.contains("/")) {
            return link;
        }
        android.net.Uri uri = android.net.Uri.parse(link);
        String id = uri.isHierarchical() ? uri.getQueryParameter("id") : null;
        if (TextUtils.isEmpty(id) && uri.isHierarchical()) {
            id = uri.getQueryParameter("url");
        }
        return !TextUtils.isEmpty(id) ? id : uri.getLastPathSegment();
    }

    /** Puts the screen's content inside a LoadableViewWrapper whose retry prompt calls the listener. */
    protected LoadableViewWrapper wrapInLoadState(RetryListener listener) {
        ViewGroup root = findViewById(android.R.id.content);
        View page = root.getChildAt(0);
        root.removeView(page);
        LoadableViewWrapper wrapper = new LoadableViewWrapper(this, page);
        wrapper.setOnRetryListener(listener);
        root.addView(wrapper);
        return wrapper;
    }
}

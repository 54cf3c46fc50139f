/*
 * Shows a web page inside a channel list card and turns the page's script calls into native
 * navigation. loadUrl sets up the WebView, exposes a JsBridge to page script as "grounds",
 * installs a WebViewClient and then loads the URL. It skips the load when the shared
 * LoadedUrlRegistry shows this same WebView already holds that URL. Network links clicked in the
 * page go through openLink. Script requests arrive through the bridge's dispatch listener and post
 * an OpenPageTask to the UI thread; that task reads the bridge's page ref, so loadUrl must have
 * created jsBridge before any dispatch.
 */
package com.tortemex.news2.channel.holder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.JsBridge;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AppConfig;
import unnamed.SslErrorHelper;
import unnamed.LinkRouter;
import unnamed.ApiUrlBuilder;
import unnamed.ActivityStackManager;

@NBSInstrumented
public class HtmlViewHolder extends BaseChannelViewHolder implements JsBridge.DispatchListener {
    /**
     * Set by loadUrl and read by OpenPageTask.run when a task carries no ref of its own.
     */
    private JsBridge jsBridge;
    public WebView webView;
    private Channel channel;
    public HtmlViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindViews(View itemView) {
        super.bindViews(itemView);
        // Every other method dereferences webView without a null check, so the inflated layout
        // must contain R.id.web_view.
        webView = (WebView) itemView.findViewById(R.id.web_view);
    }


    /**
     * Must run on the UI thread because it drives the WebView directly. Cache and history are
     * cleared on every call, so a reused holder starts clean even when the final load is skipped.
     */
    public void loadUrl(String url, Channel channel) {
        this.channel = channel;
        webView.setDrawingCacheEnabled(true);
        webView.setScrollbarFadingEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Passing true drops the disk cache files as well as the memory cache.
        webView.clearCache(true);
        webView.clearHistory();
        // This block runs only on API 10 through 16 and is skipped from API 17 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Remove the JavaScript bridges
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        WebSettings websetting = webView.getSettings();
        websetting.setJavaScriptEnabled(true);
        websetting.setDomStorageEnabled(true);
        String userAgent = websetting.getUserAgentString();
        // The agent string is read a second time only if the first read returned null. The app
        // version and AppConfig.userAgentSuffix are then appended, so a base agent A becomes "A
        // newsreader/<versionName> <suffix>".
        userAgent = ((userAgent != null) ? userAgent : websetting.getUserAgentString())
                + " newsreader/" + ApiUrlBuilder.getVersionName(webView.getContext()) + " " + AppConfig.userAgentSuffix;
        websetting.setUserAgentString(userAgent);
        websetting.setDatabaseEnabled(true);
        websetting.setGeolocationEnabled(true);
        String dir;
        // Wrapped in try so that a failure getting the private "database" directory only leaves
        // the geolocation path at its default and lets setup continue.
        try {
            dir = webView.getContext().getApplicationContext().getDir("database",
                    Context.MODE_PRIVATE).getPath();
            websetting.setGeolocationDatabasePath(dir);
        } catch (Exception e) {
        }
        websetting.setAppCacheEnabled(true);
        websetting.setAllowFileAccess(true);
        // dir is reused here to point the app cache at the application's cache directory.
        dir = webView.getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        websetting.setAppCachePath(dir);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);//添加js支持
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Fixing text zoom at 100 percent keeps the system font scale from resizing page text.
        webView.getSettings().setTextZoom(100);
        websetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Mixed content mode exists only from API 21. Compatibility mode lets an HTTPS page load
        // some HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            websetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The activity on top of ActivityStackManager is preferred. The fallback casts the view's
        // context, so that context must be an Activity or the cast throws ClassCastException.
        Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
        if (activity == null) {
            activity = (Activity) webView.getContext();
        }
        jsBridge = new JsBridge(activity, channel, webView);
        jsBridge.setDispatchListener(this);
        // Page script reaches the bridge as the global object "grounds". This holder receives the
        // bridge's dispatches through setDispatchListener.
        webView.addJavascriptInterface(jsBridge, "grounds");
        NBSWebViewClient webViewClient =new NBSWebViewClient(){
            // A new client, and so a new hasError starting at false, is made on each loadUrl. The
            // flag is only ever set to true, and onPageFinished reads it to hide or show the
            // WebView.
            boolean hasError = false;

            // Network URLs (http or https) are handed to openLink and reported as handled. Other
            // schemes fall through to the default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String loadUrl;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    loadUrl = request.getUrl().toString();
                } else {
                    loadUrl = request.toString();
                }
                if (URLUtil.isNetworkUrl(loadUrl)) {
                    openLink(view, loadUrl);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            // The string-based callback follows the same rule as the request-based one.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loadUrl) {
                if (URLUtil.isNetworkUrl(loadUrl)) {
                    openLink(view, loadUrl);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, loadUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The SSL error decision is left to SslErrorHelper, which gets both the view and
                // the handler.
                SslErrorHelper.handle(view, handler);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a main-frame failure counts, so a failed image or script inside a page does
                // not hide the WebView.
                if (request.isForMainFrame()) {
                    hasError = true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Lollipop 以上从 onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) 里处理
                    return;
                }
                // On API below 21 this callback is the only error signal, and it is not filtered
                // by frame.
                hasError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Once hasError is set, every later page finish through this client keeps the
                // WebView gone until loadUrl installs a new client.
                if (hasError) {
                    webView.setVisibility(View.GONE);
                } else {
                    webView.setVisibility(View.VISIBLE);
                }
                super.onPageFinished(view, url);
            }
        };
        if(webView instanceof WebView){
            NBSWebLoadInstrument.setWebViewClient((WebView)webView,webViewClient);
        }else{
            webView.setWebViewClient(webViewClient);
        }
        // A null or empty url hides the whole card, not just the WebView.
        if (TextUtils.isEmpty(url)) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(url) && !LoadedUrlRegistry.getInstance().isLoaded(webView.hashCode(), url)) {
            webView.loadUrl(url);
            LoadedUrlRegistry.getInstance().register(webView.hashCode(), url);
        }
    }

    /**
     * Only the site's own pages load in the card, beside the bridge; a link to any other host opens
     * in the web page, which has none.
     */
    private static void openLink(WebView view, String url) {
        String host = Uri.parse(url).getHost();
        if (host != null && host.endsWith(".news.example")) {
            view.loadUrl(url);
        } else {
            LinkRouter.openWebUrl(view.getContext(), url);
        }
    }

    /**
     * A process-wide map from a WebView's hashCode to the last URL loaded into it. The holder
     * idiom creates the single instance lazily and thread-safely on the first getInstance call.
     * Entries are added or replaced, never removed.
     */
    public static class LoadedUrlRegistry {
        private static class InstanceHolder {
            private static LoadedUrlRegistry instance = new LoadedUrlRegistry();
        }
        private ConcurrentHashMap<Integer, String> loadedUrls;
        private LoadedUrlRegistry() {
            loadedUrls = new ConcurrentHashMap<>();
        }
        public static LoadedUrlRegistry getInstance() {
            return InstanceHolder.instance;
        }
        /**
         * A later URL for the same key overwrites the earlier one.
         */
        public void register(int viewHashCode, String url) {
            loadedUrls.put(viewHashCode, url);
        }
        public boolean isLoaded(int viewHashCode, String url) {
            return loadedUrls.containsKey(viewHashCode) &&
                    !TextUtils.isEmpty(loadedUrls.get(viewHashCode)) &&
                    loadedUrls.get(viewHashCode).equals(url);
        }
    }


    @Override
    public void openNativePage(String type, String url, String category,String refUrl,String documentId) {
        Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
        if (activity == null) {
            activity = (Activity) webView.getContext();
        }
        if (activity != null) {
            activity.runOnUiThread(new OpenPageTask(type, url, refUrl, documentId,category));
        }
    }

    @Override
    public void openPageFromMap(Map<String, String> m) {
        Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
        if (activity == null) {
            activity = (Activity) webView.getContext();
        }
        if (activity != null) {
            activity.runOnUiThread(new OpenPageTask(m));
        }
    }


    /**
     * As an inner class, it reads jsBridge, webView and channel from the enclosing holder when run
     * executes, not when the task is created.
     */
    class OpenPageTask implements Runnable {
        String type;
        String url;
        String refUrl;
        String position;
        String documentId;
        String category;
        String id;
        String showType;
        String refType;
        String h5Json;
        String ref;
        String tag;
        String programId;
        String openType;
        String navId;

        /**
         * ref, tag, position and the other map-only fields stay null here. run then fills ref from
         * the bridge.
         */
        public OpenPageTask(String type, String url, String refUrl, String documentId,String category) {
            this.type = type;
            this.url = url;
            this.refUrl = refUrl == null ? "http:\\www.newsportal.example" : refUrl;
            this.documentId = documentId;
            this.category = category;
        }

        /**
         * Keys are case-sensitive exactly as written, so "showtype" and "programid" are lower case
         * while "openType" and "navId" are camel case. A missing key gives null, and category and
         * documentId stay null in this form.
         */
        public OpenPageTask(Map<String, String> m) {

            id = m.get("id");
            showType = m.get("showtype");
            refType = m.get("reftype");
            url = m.get("url");
            type = m.get("type");
            h5Json = m.get("js_h5Json");
            ref = m.get("ref");
            tag = m.get("tag");
            programId = m.get("programid");
            position = m.get("position");
            openType = m.get("openType");
            navId = m.get("navId");
        }

        @Override
        public void run() {
            // A null ref is replaced by the page ref the bridge reports, so the statistics always
            // get a ref value from one source or the other.
            if (ref == null) {
                ref = jsBridge.getPageRef();
            }
            // Uses the same activity lookup and cast rule as loadUrl.
            Activity ac = ActivityStackManager.getInstance().getCurrentActivity();
            if (ac == null) {
                ac = (Activity) webView.getContext();
            }
            Extension ex = new Extension();
            PageStatisticBean ps = ex.getPageStatisticBean();
            ps.setH5Json(h5Json);
            // The "web" type opens a web page with the URL in the Bundle and is not checked for an
            // empty url. Every other type needs a non-empty url.
            if ("web".equals(type)) {
                // This branch expects a non-null url; Uri.parse throws on null.
                Uri uri = Uri.parse(url);
                String isFull = uri.getQueryParameter("isFull");
                ex.setType("web");
                Bundle b = new Bundle();
                b.putString("URL", url);
                // Only the exact query value isFull=1 hides the toolbar; for example
                // "...?isFull=1" sets is_show_toolbar to false. Any other value, or none, leaves
                // the key unset.
                if ("1".equals(isFull)) {
                    b.putBoolean("is_show_toolbar", false);
                }
                b.putBoolean("extra.com.ifeng.extra_url_isad", false);
                ps.setRef(ref);
                ps.setTag(tag);
                ps.setRnum(position);
                ps.setShowtype(showType);
                ps.setReftype(refType);
                // Unlike the other branch, no channel is passed here.
                LinkRouter.startByExtension(ac, ex, 6, null, b);
            } else {
                // An empty url ends the task with no navigation.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                ex.setType(type);
                ex.setUrl(this.url);
                ex.setNavId(this.navId);

                try {
                    Uri uri = Uri.parse(url);
                    String aid = uri.getQueryParameter("aid");
                    if (!TextUtils.isEmpty(aid)) {
                        this.documentId = aid;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(this.documentId)){
                    this.documentId = url;
                }
                ex.setDocumentId(this.documentId);
                ex.setCategory(this.category);
                Bundle b = new Bundle();
                ps.setRef(ref);
                ps.setTag(tag);
                ps.setRnum(position);
                ps.setShowtype(showType);
                ps.setReftype(refType);

                // The holder's current channel goes along with the Extension and page statistics.
                LinkRouter.startByExtension(ac, ex, 6, channel, b);
            }
        }

    }

}

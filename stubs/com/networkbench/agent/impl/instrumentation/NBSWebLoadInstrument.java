package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Stand-in for the NetworkBench (Tingyun) APM agent, which no registry serves. The WebView wrapper sets the client on the view. */
public final class NBSWebLoadInstrument {
    private NBSWebLoadInstrument() {
    }

    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}

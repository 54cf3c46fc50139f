package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The web view of article pages; cards such as the audio player are laid over it as children. */
public class IfengWebView extends WebView {

    public IfengWebView(Context context) {
        super(context);
    }

    public IfengWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

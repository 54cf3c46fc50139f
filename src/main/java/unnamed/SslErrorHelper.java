package unnamed;

import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/** What a card's web page does on a certificate error: the page is not loaded over a connection that failed its check. */
public final class SslErrorHelper {

    private SslErrorHelper() {
    }

    public static void handle(WebView view, SslErrorHandler handler) {
        if (handler != null) handler.cancel();
    }
}

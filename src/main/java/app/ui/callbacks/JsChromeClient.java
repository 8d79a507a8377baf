/*
 * Passes JavaScript alerts to the default WebChromeClient handling unchanged, so this override
 * alters no behaviour.
 */
package app.ui.callbacks;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class JsChromeClient extends WebChromeClient {

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

}

/*
 * Forwards each load-progress change of a WebView to the Callback given when it is built.
 */
package news.sdk.web.chrome;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes the page's load progress to its callback.
 */
public class ChromeClient extends WebChromeClient {

    public interface Callback {
        void onPageProgress(WebView w, int newProgress);
    }

    private final Callback callback;

    public ChromeClient(Callback callback) {
        // Every progress change calls the callback without a null check, so it must not be null.
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        callback.onPageProgress(view, newProgress);
    }
}

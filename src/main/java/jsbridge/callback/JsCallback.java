package jsbridge.callback;

/**
 * The handler that DWebView gives a bridge method: it answers the page's call.
 */
public interface JsCallback<T> {

    /**
     * The final answer; the call ends with it.
     */
    void complete(T data);

    /**
     * An event for the page that keeps the call open for more.
     */
    void sendEvent(T data);
}

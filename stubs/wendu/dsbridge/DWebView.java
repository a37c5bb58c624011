package wendu.dsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import jsbridge.callback.JsCallback;

/**
 * Stand-in for the DWebView of the JavaScript bridge library (not served): a WebView that holds
 * bridge objects and lets the page call their @JavascriptInterface methods. The page calls
 * {@code _dsbridge.call("namespace.method", JSON.stringify({data: arg, cb: "fnName"}))}; a method
 * taking (Object, JsCallback) answers through {@code window[fnName](answer, done)}, any other
 * method's return value is the call's own result.
 */
public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    /**
     * The page's call: finds the object by namespace and its method by name, passes the argument's
     * "data" and, for an asynchronous method, a JsCallback that answers the page function "cb".
     */
    @JavascriptInterface
    public String call(String name, String argJson) throws Exception {
        int dot = name.lastIndexOf('.');
        Object object = objects.get(dot < 0 ? "" : name.substring(0, dot));
        String methodName = name.substring(dot + 1);
        JSONObject arg = new JSONObject(argJson == null || argJson.isEmpty() ? "{}" : argJson);
        Object data = arg.opt("data");
        // Where the library's DWebView answers a JSON error with code -1, this stub throws
        // NoSuchMethodException.
        if (object == null) {
            throw new NoSuchMethodException(name);
        }
        for (Method method : object.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object result;
            if (types.length == 2 && types[1] == JsCallback.class) {
                result = method.invoke(object, data, new PageCallback(arg.optString("cb")));
            } else if (types.length == 1) {
                result = method.invoke(object, data);
            } else if (types.length == 0) {
                result = method.invoke(object);
            } else {
                continue;
            }
            // The library answers JSON with code and data; this stub returns
            // String.valueOf(result), so null arrives as the text null.
            return String.valueOf(result);
        }
        throw new NoSuchMethodException(name);
    }

    private class PageCallback implements JsCallback<Object> {
        private final String function;

        PageCallback(String function) {
            this.function = function;
        }

        @Override
        public void complete(Object data) {
            answer(data, true);
        }

        @Override
        public void sendEvent(Object data) {
            answer(data, false);
        }

        private void answer(Object data, boolean done) {
            // The page function always gets a string, and it stays on window after done, while the
            // library removes it once complete.
            final String script = "window." + function + "&&window." + function + "("
                    + JSONObject.quote(String.valueOf(data)) + "," + done + ");";
            if (Looper.myLooper() == Looper.getMainLooper()) {
                evaluateJavascript(script, null);
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        evaluateJavascript(script, null);
                    }
                });
            }
        }
    }
}

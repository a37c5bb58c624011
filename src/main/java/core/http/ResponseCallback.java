package core.http;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answers a request on the looper it was made with. The body is parsed from JSON into T, the type
 * that the subclass gives ResponseCallback.
 */
public abstract class ResponseCallback<T> {
    public final Handler handler;

    public ResponseCallback(Looper looper) {
        this.handler = new Handler(looper);
    }

    public abstract void onResponse(Request request, Response<T> response);

    public abstract void onFailure(Request request, Throwable error);

    /**
     * T as the subclass declares it, e.g. ApiResponse&lt;LocationData&gt;; Object when raw.
     */
    public Type bodyType() {
        Class<?> c = getClass();
        while (c.getSuperclass() != ResponseCallback.class) {
            c = c.getSuperclass();
        }
        Type type = c.getGenericSuperclass();
        return type instanceof ParameterizedType
                ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }
}

package core.http;

/**
 * One request of the HttpClient; a canceled one answers its callback's onFailure.
 */
public class Request {
    public final String url;
    public final Object tag;
    private volatile boolean canceled;

    public Request(Object tag, String url) {
        this.tag = tag;
        this.url = url;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}

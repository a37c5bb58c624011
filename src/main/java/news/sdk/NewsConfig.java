package news.sdk;

import core.model.NewsParams;

/**
 * The news SDK's config: the host app's user and ad position ids, and the server's params.
 */
public class NewsConfig {
    /**
     * The news server's params; their defaults until the SDK is ready.
     */
    public NewsParams params = new NewsParams();
    public String uid;
    /**
     * Ad SDK A's positions of the in-article feed ads and of the interstitial; null takes the
     * article page's defaults.
     */
    public String articleAdId;
    public String interAdId;

    public NewsConfig(String uid, String articleAdId, String interAdId) {
        this.uid = uid;
        this.articleAdId = articleAdId;
        this.interAdId = interAdId;
    }
}

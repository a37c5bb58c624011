package core.model;

import java.util.List;

/**
 * The news SDK's params from the news server.
 */
public class NewsParams {
    /**
     * Whether the reward is reported to the server before it shows.
     */
    private boolean report;
    /**
     * The position script: run in the article, it answers {"pos": [...]}, the tops (dp) of the
     * paragraphs that ads go before.
     */
    private String js;
    /**
     * One miss probability per in-article ad: the chance that a touch on the ad misses it.
     */
    private List<Double> articleMisses;
    /**
     * The chance that an article shows the interstitial.
     */
    private double interAd;

    public boolean isReport() {
        return report;
    }

    public String getJs() {
        return js;
    }

    public List<Double> getArticleMisses() {
        return articleMisses;
    }

    public double getInterAd() {
        return interAd;
    }
}

package core.model;

/**
 * One news item of the news server; an id with "V_" is a video, whose path on the server is video.
 */
public class NewsItem {
    public String id;
    public String title;
    public String source;
    /**
     * yyyy-MM-dd HH:mm:ss, UTC+8.
     */
    public String date;
    public String video;

    @Override
    public String toString() {
        return title;
    }
}

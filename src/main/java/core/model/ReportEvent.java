package core.model;

/**
 * One event for the report server: its code, the user and its fields.
 */
public class ReportEvent<T> {
    public final String event;
    public final String uid;
    public final T data;

    public ReportEvent(String event, String uid, T data) {
        this.event = event;
        this.uid = uid;
        this.data = data;
    }
}

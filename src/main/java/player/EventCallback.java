/*
 * Callback that dispatches an event code with a tag, position and variable arguments.
 */
package player;

public interface EventCallback {
    void dispatch(int what, Object tag, int position, Object... args);
}

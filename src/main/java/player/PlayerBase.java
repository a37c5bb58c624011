/*
 * Abstract base holding a tag object and an extra-arguments array.
 */
package player;

public abstract class PlayerBase {
    public Object[] extras;
    public Object tag;
}

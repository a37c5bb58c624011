/*
 * Generic marker interface with a type parameter and no methods.
 */
package callback;

public interface Callback<T> {
}

package app.core;

/**
 * Marker interface with a recursive type parameter.
 *
 * @param <T> The type implementing SelfTyped
 */
public interface SelfTyped<T extends SelfTyped<T>> {
}

package app.util;

/**
 * Builds the value that a {@link LazyValue} holds, on its first read.
 */
public interface ValueFactory {

    Object get();
}

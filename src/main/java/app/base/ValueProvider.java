package app.base;

/**
 * Interface exposing one untyped value through getValue.
 */
public interface ValueProvider {

	Object getValue();


}

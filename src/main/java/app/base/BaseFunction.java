package app.base;

/**
 * Marks the function types of app.functions: objects that stand for a callable piece of code.
 */
public interface BaseFunction {
}

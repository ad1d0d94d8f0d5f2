/*
 * Unchecked exception type that adds no fields or constructors.
 */
package app.base;

public class AppException extends RuntimeException {
}

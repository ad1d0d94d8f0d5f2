/*
 * Declares an empty class with no fields or methods of its own.
 */
package app.model2;

public class PlainMarker {
}

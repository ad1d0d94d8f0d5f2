/*
 * Two display modes, TWO_D and THREE_D, with no fields or behavior.
 */
package app.model;

public enum ViewMode {
    TWO_D,
    THREE_D
}

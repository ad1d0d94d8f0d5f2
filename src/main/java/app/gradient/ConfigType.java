/*
 * Keys for the solid-color and gradient lists that ColorManager holds.
 */
package app.gradient;

public enum ConfigType {
    COLOR,
    GRADIENT_COLOR,
}

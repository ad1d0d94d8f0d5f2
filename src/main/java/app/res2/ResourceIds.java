package app.res2;

/**
 * Holds one resource id as a plain int constant for lookup elsewhere.
 */
public abstract class ResourceIds {
    // Resource id kept as a raw value
    public static final int resourceId = 2131231642;
}

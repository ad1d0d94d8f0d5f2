package app.res3;

public abstract class ResourceIds {

    /**
     * Assigned in the static block, so it is not a compile-time constant that gets inlined into
     * callers.
     */
    public static final int resourceId;

    static {
        resourceId = 2131298222;
    }
}

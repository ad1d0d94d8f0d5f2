package app.reflect;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    /**
     * Built once from values() when the enum class initializes.
     */
    private static final o9.a_2 entries = o9.b_2.a(values());
}

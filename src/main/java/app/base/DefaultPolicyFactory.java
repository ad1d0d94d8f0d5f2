package app.base;

import kotlin.KotlinVersion;

final class DefaultPolicyFactory {
    public static final DefaultPolicyFactory INSTANCE = new DefaultPolicyFactory();

    private DefaultPolicyFactory() {
    }

    public static final KotlinVersion createDefault() {
        // Returns a new KotlinVersion on every call, never a shared one.
        return new KotlinVersion(2, 3, 0);
    }
}

package app.base;

final class DefaultPolicyFactory {
    public static final DefaultPolicyFactory INSTANCE = new DefaultPolicyFactory();

    private DefaultPolicyFactory() {
    }

    public static final Policy createDefault() {
        // Returns a new Policy on every call, never a shared one.
        return new Policy(2, 3, 0);
    }
}

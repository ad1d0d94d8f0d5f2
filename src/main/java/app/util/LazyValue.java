package app.util;

/**
 * Holds a value that is built by its factory on the first {@link #get()} and kept from then on.
 * Safe to read from several threads: the factory runs once.
 */
public class LazyValue {

    private final ValueFactory factory;
    private volatile boolean created;
    private Object value;

    public LazyValue(ValueFactory factory) {
        this.factory = factory;
    }

    public Object get() {
        if (!created) {
            synchronized (this) {
                if (!created) {
                    value = factory.get();
                    created = true;
                }
            }
        }
        return value;
    }
}

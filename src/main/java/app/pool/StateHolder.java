package app.pool;

/**
 * Holds whether a pooled object has been released back to its pool.
 */
public class StateHolder {
    private volatile boolean enabled;

    /**
     * @param enabled true once the object is released, false while it is in use
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

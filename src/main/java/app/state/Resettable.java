package app.state;

/**
 * A state that can be put back to its start values.
 */
public interface Resettable {

    void reset();
}

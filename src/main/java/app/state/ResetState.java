/*
 * Holds a count and flag that reset returns to zero and false.
 */
package app.state;

public class ResetState implements  Resettable{

    private int count;

    private boolean enabled;

    @Override
    public void reset() {
        count = 0;
        enabled = false;
    }
}

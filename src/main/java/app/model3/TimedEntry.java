/*
 * Holds a name and timestamp fixed at construction, plus an index and an integer state that
 * callers may change later; index and state stay 0 until set.
 */
package app.model3;

public class TimedEntry {
    private int state;
    private int index;
    private String name;
    private long timestamp;

    public TimedEntry(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    public int getIndex() {
        return this.index;
    }

    public String getName() {
        return this.name;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getState() {
        return this.state;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setState(int state) {
        this.state = state;
    }
}

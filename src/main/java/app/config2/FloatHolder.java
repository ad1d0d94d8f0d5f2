/*
 * A mutable float holder that starts at 0.
 */
package app.config2;

public class FloatHolder {
    private float value;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}

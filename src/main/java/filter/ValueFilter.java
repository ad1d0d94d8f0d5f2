/*
 * Abstract filter driven by one int that subclasses read, set, bound below and test for default.
 */
package filter;

public abstract class ValueFilter extends ImageFilter
{
    public ValueFilter(String vertexShader, String fragmentShader)
    {
        super(vertexShader, fragmentShader);
    }

    public abstract boolean isDefault();

    public abstract int getMinValue();

    public abstract int getValue();

    public abstract void setValue(int value);
}

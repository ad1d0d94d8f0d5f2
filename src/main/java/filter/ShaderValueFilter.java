/*
 * Abstract base for one-int filters, extended by BorderTool, CollageTool and TextTool, which map
 * the int to shader uniforms.
 */
package filter;

public abstract class ShaderValueFilter extends ImageFilter
{
    public ShaderValueFilter(String vertexShader, String fragmentShader)
    {
        super(vertexShader, fragmentShader);
    }

    public abstract boolean isDefault();

    public abstract int getMinValue();

    public abstract int getValue();

    public abstract void setValue(int value);
}

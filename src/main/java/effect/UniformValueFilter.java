package effect;

import android.opengl.GLES20;

import filter.ValueFilter;

/**
 * A value filter with one float uniform: the slider value, 0..100, reaches the shader as
 * map(value); the neutral value leaves the image as it is.
 */
public abstract class UniformValueFilter extends ValueFilter {

    private final String uniform;
    private final int neutral;
    private final int minValue;
    private int value;
    private int uniformLocation = -1;

    protected UniformValueFilter(String fragmentShader, String uniform, int neutral, int minValue) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        this.uniform = uniform;
        this.neutral = neutral;
        this.minValue = minValue;
        this.value = neutral;
    }

    /** The uniform's value for the slider value. */
    protected abstract float map(int value);

    @Override
    protected void onInit() {
        super.onInit();
        uniformLocation = GLES20.glGetUniformLocation(getProgram(), uniform);
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setValue(value);
    }

    @Override
    public boolean isDefault() {
        return value == neutral;
    }

    @Override
    public int getMinValue() {
        return minValue;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
        setFloat(uniformLocation, map(value));
    }
}

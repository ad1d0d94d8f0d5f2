package core.app.editor.gpu.filter;

import android.opengl.GLES20;

import filter.ShaderValueFilter;

/**
 * An adjust filter with one uniform, "amount": the slider value runs from the neutral value, where
 * the image is left as it is, to 100, and reaches the shader as (value - neutral) / (100 - neutral).
 */
abstract class AmountFilter extends ShaderValueFilter {

    private final String name;
    private final int neutral;
    private int value;
    private int amountLocation = -1;

    AmountFilter(String name, String fragmentShader, int neutral) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        this.name = name;
        this.neutral = neutral;
        this.value = neutral;
    }

    @Override
    protected void onInit() {
        super.onInit();
        amountLocation = GLES20.glGetUniformLocation(getProgram(), "amount");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setValue(value);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isDefault() {
        return value == neutral;
    }

    @Override
    public int getMinValue() {
        return neutral;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
        setFloat(amountLocation, (value - neutral) / (float) (100 - neutral));
    }
}

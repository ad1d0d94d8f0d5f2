/*
 * Applies tone curves on the GPU. The fragment shader looks up each colour channel in a shared
 * 128-entry table, then in that channel's own table, and divides the result by 255. The
 * constructor fills the four tables from default curve channels, onInit finds their uniform
 * locations, and onInitialized uploads them. Callers can edit the arrays returned by the getters
 * and call uploadLevels to resend them.
 */
package filter;

import android.opengl.GLES20;

import com.prisario.photoeditor.view.editor.curve.ChannelType;
import com.prisario.photoeditor.view.editor.curve.CurveChannel;

public class GpuCurveFilter extends ImageFilter
{
    // 亮度调节值
    private float[] rgbLevels;
    // 红色调节值
    private float[] redLevels;
    // 绿色调节值
    private float[] greenLevels;
    // 蓝色调节值
    private float[] blueLevels;

    // RGB
    private int rgbLocation;
    // 红色分量
    private int redLocation;
    // 绿色分量
    private int greenLocation;
    // 蓝色分量
    private int blueLocation;

    /**
     * <p>颜色曲线转换滤镜。</p>
     * 设置RGB,R,G,B分量曲线调节。
     */
    public GpuCurveFilter() {
        // In the shader a channel value c picks index int(c * 255 / 2), so 1.0 gives 127 and 0.5
        // gives 63. For c from 0 to 1 the index stays within 0..127.
        super(
            "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
            "varying highp vec2 textureCoordinate;\nprecision highp float;\nuniform sampler2D inputImageTexture;\n\nuniform highp float intensity;\n\nuniform float wColorLevels[128];\nuniform float rColorLevels[128];\nuniform float gColorLevels[128];\nuniform float bColorLevels[128];\n\nvoid main() {\n\n    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n\n    vec4 resultColor;\n\n    //\u8ba1\u7b97\u51fa\u539f\u50cf\u7d20RGB\u7684\u4eae\u5ea6\u503c\n    int rIndex = int(textureColor.r * 255.0 / 2.0);\n    int gIndex = int(textureColor.g * 255.0 / 2.0);\n    int bIndex = int(textureColor.b * 255.0 / 2.0);\n\n    //\u7ecf\u8fc7RGB\u66f2\u7ebf\u8c03\u8282\u540e\u7684\u989c\u8272\u5206\u91cf\n    resultColor.r = wColorLevels[rIndex] / 255.0;\n    resultColor.g = wColorLevels[gIndex] / 255.0;\n    resultColor.b = wColorLevels[bIndex] / 255.0;\n\n    //\u8ba1\u7b97\u51fa\u7ecf\u8fc7RGB\u66f2\u7ebf\u8c03\u8282\u540e\u7684\u4eae\u5ea6\u503c\n    rIndex = int(resultColor.r * 255.0 / 2.0);\n    gIndex = int(resultColor.g * 255.0 / 2.0);\n    bIndex = int(resultColor.b * 255.0 / 2.0);\n\n    //\u7ecf\u8fc7R\u66f2\u7ebf\u8c03\u8282\u540e\u7684\u989c\u8272\u5206\u91cf\n    resultColor.r = rColorLevels[rIndex] / 255.0;\n    //\u7ecf\u8fc7G\u66f2\u7ebf\u8c03\u8282\u540e\u7684\u989c\u8272\u5206\u91cf\n    resultColor.g = gColorLevels[gIndex] / 255.0;\n    //\u7ecf\u8fc7B\u66f2\u7ebf\u8c03\u8282\u540e\u7684\u989c\u8272\u5206\u91cf\n    resultColor.b = bColorLevels[bIndex] / 255.0;\n    resultColor.a = textureColor.a;\n    gl_FragColor = resultColor;\n}"
        );

        // Each table has 128 entries to match the shader's uniform arrays.
        this.rgbLevels = new float[128];
        this.redLevels = new float[128];
        this.greenLevels = new float[128];
        this.blueLevels = new float[128];

        CurveChannel tempRGBCurve = new CurveChannel(ChannelType.RGB);
        CurveChannel tempRCurve = new CurveChannel(ChannelType.R);
        CurveChannel tempGCurve = new CurveChannel(ChannelType.G);
        CurveChannel tempBCurve = new CurveChannel(ChannelType.B);

        tempRGBCurve.updateLevels();
        tempRCurve.updateLevels();
        tempGCurve.updateLevels();
        tempBCurve.updateLevels();

        float[] rgbLevel = tempRGBCurve.getLevels();
        float[] redLevel = tempRCurve.getLevels();
        float[] greenLevel = tempGCurve.getLevels();
        float[] blueLevel = tempBCurve.getLevels();

        // Every second source level is kept: entry i takes source index 2 * i, so entry 64 takes
        // index 128 and entry 127 takes index 254. Each getLevels array must therefore hold at
        // least 255 values.
        for (int i = 0; i < rgbLevels.length; i++)
        {
            this.rgbLevels[i] = rgbLevel[2 * i];
            this.redLevels[i] = redLevel[2 * i];
            this.greenLevels[i] = greenLevel[2 * i];
            this.blueLevels[i] = blueLevel[2 * i];
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // Uniform array locations are read from the program once super.onInit has run; an array
        // the linked shader lacks gives -1.
        rgbLocation = GLES20.glGetUniformLocation(getProgram(), "wColorLevels");
        redLocation = GLES20.glGetUniformLocation(getProgram(), "rColorLevels");
        greenLocation = GLES20.glGetUniformLocation(getProgram(), "gColorLevels");
        blueLocation = GLES20.glGetUniformLocation(getProgram(), "bColorLevels");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The tables are uploaded only after initialization, when the uniform locations are known.
        uploadLevels();
    }

    /**
     * Sends all four tables to the shader; call it again after changing an array obtained from a
     * getter.
     */
    public void uploadLevels()
    {
        setFloatArray(rgbLocation, rgbLevels);
        setFloatArray(redLocation, redLevels);
        setFloatArray(greenLocation, greenLevels);
        setFloatArray(blueLocation, blueLevels);
    }

    /**
     * Returns the filter's own array, not a copy, so writes through it change what uploadLevels
     * sends.
     */
    public float[] getBlueLevels()
    {
        return blueLevels;
    }
    public float[] getGreenLevels()
    {
        return greenLevels;
    }
    public float[] getRedLevels()
    {
        return redLevels;
    }
    public float[] getRgbLevels()
    {
        return rgbLevels;
    }
}

package filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Colour lookup through a 512x512 table of 8x8 tiles, 64x64 pixels each: blue picks the tile, red
 * and green the pixel in it; two tiles are mixed for the blue fraction. The result is mixed over the
 * original by the intensity, 0..100. The name follows the table: the numbered movie tables are
 * "Lookup" to "Lookup13", the numbered food tables "Lookup14" to "Lookup29", and a named table
 * such as lut_fruit is "Lookup_Fruit".
 */
public class LutFilter extends BaseFilter {

    public static final String LOOKUP_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float intensity;\n\n"
            + "void main()\n{\n"
            + "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp float blueColor = textureColor.b * 63.0;\n"
            + "    highp vec2 quad1;\n"
            + "    quad1.y = floor(floor(blueColor) / 8.0);\n"
            + "    quad1.x = floor(blueColor) - (quad1.y * 8.0);\n"
            + "    highp vec2 quad2;\n"
            + "    quad2.y = floor(ceil(blueColor) / 8.0);\n"
            + "    quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n"
            + "    highp vec2 texPos1;\n"
            + "    texPos1.x = (quad1.x * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * textureColor.r);\n"
            + "    texPos1.y = (quad1.y * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * textureColor.g);\n"
            + "    highp vec2 texPos2;\n"
            + "    texPos2.x = (quad2.x * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * textureColor.r);\n"
            + "    texPos2.y = (quad2.y * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * textureColor.g);\n"
            + "    lowp vec4 newColor1 = texture2D(inputImageTexture2, texPos1);\n"
            + "    lowp vec4 newColor2 = texture2D(inputImageTexture2, texPos2);\n"
            + "    lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n"
            + "    gl_FragColor = mix(textureColor, vec4(newColor.rgb, textureColor.w), intensity);\n}";

    private final String name;

    /**
     * @param lutRes  raw resource of the table image
     * @param resId   thumbnail of the filter
     */
    public LutFilter(int lutRes, Context context, int resId) {
        super(LOOKUP_FRAGMENT_SHADER);
        this.resId = resId;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap table = BitmapFactory.decodeResource(context.getResources(), lutRes, options);
        if (table != null) {
            setBitmap(table);
        }
        name = nameOf(context.getResources().getResourceEntryName(lutRes));
    }

    private static String nameOf(String entry) {
        String suffix = entry.startsWith("lut_") ? entry.substring(4) : entry;
        int index = -1;
        if (suffix.matches("movie\\d+")) {
            index = Integer.parseInt(suffix.substring(5)) - 1;
        } else if (suffix.matches("food\\d+")) {
            index = Integer.parseInt(suffix.substring(4)) + 13;
        }
        if (index >= 0) {
            return index == 0 ? "Lookup" : "Lookup" + index;
        }
        return "Lookup_" + Character.toUpperCase(suffix.charAt(0)) + suffix.substring(1);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        setFloat(intensityLocation, intensity / 100f);
    }
}

package filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Colour lookup through a 512x512 table of 8x8 tiles, 64x64 pixels each: blue picks the tile, red
 * and green the pixel in it; two tiles are mixed for the blue fraction. The result is mixed over the
 * original by the intensity, 0..100. The name follows the table: the numbered movie tables are
 * "Lookup" to "Lookup13", the numbered food tables "Lookup14" to "Lookup29" (the editor's
 * tables 1 to 30 likewise), and a named table such as lut_fruit is "Lookup_Fruit".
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

    private final Context context;
    private final int lutRes;
    private final String name;

    /**
     * @param lutRes  raw resource of the table image, decoded when the filter is first used
     * @param resId   thumbnail of the filter
     */
    public LutFilter(int lutRes, Context context, int resId) {
        super(LOOKUP_FRAGMENT_SHADER);
        this.context = context.getApplicationContext();
        this.lutRes = lutRes;
        this.resId = resId;
        name = nameOf(context.getResources().getResourceEntryName(lutRes));
    }

    /**
     * A lookup filter whose table comes from elsewhere; see loadTable.
     */
    protected LutFilter(Context context, int resId) {
        super(LOOKUP_FRAGMENT_SHADER);
        this.context = context.getApplicationContext();
        this.lutRes = 0;
        this.resId = resId;
        name = "Lookup";
    }

    /**
     * Decodes the table image; null when there is none.
     */
    protected Bitmap loadTable() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeResource(context.getResources(), lutRes, options);
    }

    private void ensureTable() {
        if (getBitmap() == null) {
            Bitmap table = loadTable();
            if (table != null) {
                setBitmap(table);
            }
        }
    }

    private static String nameOf(String entry) {
        String suffix = entry.startsWith("lut_") ? entry.substring(4) : entry;
        int index = -1;
        if (suffix.matches("movie\\d+")) {
            index = Integer.parseInt(suffix.substring(5)) - 1;
        } else if (suffix.matches("food\\d+")) {
            index = Integer.parseInt(suffix.substring(4)) + 13;
        } else if (suffix.matches("filter\\d+_source")) {
            index = Integer.parseInt(suffix.substring(6, suffix.indexOf('_'))) - 1;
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

    /**
     * The same lookup done on the pixels of a bitmap: each colour is looked up in the table, the
     * two blue tiles mixed by the blue fraction, and the result mixed over the original by the
     * intensity. Returns a new bitmap; with no table the copy is unchanged.
     */
    public Bitmap apply(Bitmap source) {
        ensureTable();
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        Bitmap table = getBitmap();
        if (table != null && table.getWidth() >= 512 && table.getHeight() >= 512) {
            int[] lut = new int[512 * 512];
            table.getPixels(lut, 0, 512, 0, 0, 512, 512);
            float mix = intensity / 100f;
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = lookup(lut, pixels[i], mix);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int lookup(int[] lut, int color, float mix) {
        int r = (color >> 16) & 0xff;
        int g = (color >> 8) & 0xff;
        int b = color & 0xff;
        float blue = b / 255f * 63f;
        int low = (int) Math.floor(blue);
        int high = (int) Math.ceil(blue);
        float fraction = blue - low;
        int x = Math.round(r / 255f * 63f);
        int y = Math.round(g / 255f * 63f);
        int c1 = lut[((low / 8) * 64 + y) * 512 + (low % 8) * 64 + x];
        int c2 = lut[((high / 8) * 64 + y) * 512 + (high % 8) * 64 + x];
        int outR = channel(r, (c1 >> 16) & 0xff, (c2 >> 16) & 0xff, fraction, mix);
        int outG = channel(g, (c1 >> 8) & 0xff, (c2 >> 8) & 0xff, fraction, mix);
        int outB = channel(b, c1 & 0xff, c2 & 0xff, fraction, mix);
        return (color & 0xff000000) | (outR << 16) | (outG << 8) | outB;
    }

    private static int channel(int original, int low, int high, float fraction, float mix) {
        float looked = low + (high - low) * fraction;
        return Math.round(original + (looked - original) * mix);
    }

    @Override
    protected void onInitialized() {
        ensureTable();
        super.onInitialized();
        setIntensity(intensity);
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        setFloat(intensityLocation, intensity / 100f);
    }
}

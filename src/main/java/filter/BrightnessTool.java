package filter;

/**
 * Brightness: 50 leaves the image as it is; lower darkens, higher lightens.
 */
public class BrightnessTool extends AmountFilter {

    private static final String SHADER_BODY = "    c += v * 0.4;\n";

    public BrightnessTool() {
        super("Brightness", SHADER_BODY, 50);
    }
}

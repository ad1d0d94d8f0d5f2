package filter;

/**
 * Contrast: 50 leaves the image as it is; lower flattens, higher strengthens.
 */
public class ContrastTool extends AmountFilter {

    private static final String SHADER_BODY = "    c = (c - 0.5) * (1.0 + v * 0.8) + 0.5;\n";

    public ContrastTool() {
        super("Contrast", SHADER_BODY, 50);
    }
}

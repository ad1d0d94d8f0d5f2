package filter;

/**
 * Fade: 0 leaves the image as it is; higher values wash the blacks and whites towards grey.
 */
public class FrameTool extends AmountFilter {

    private static final String SHADER_BODY = "    c = mix(c, vec3(0.5) + (c - 0.5) * 0.7, v);\n";

    public FrameTool() {
        super("Fade", SHADER_BODY, 0);
    }
}

package filter;

/**
 * Saturation: 50 leaves the colours as they are; 0 is grey, 100 doubles the colour.
 */
public class SaturationTool extends AmountFilter {

    private static final String SHADER_BODY = "    c = mix(vec3(dot(c, vec3(0.299, 0.587, 0.114))), c, 1.0 + v);\n";

    public SaturationTool() {
        super("Saturation", SHADER_BODY, 50);
    }
}

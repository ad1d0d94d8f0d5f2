/*
 * Box blur on AmountFilter with neutral 0: averages 25 samples on a 5×5 grid spaced 0.004 × v
 * apart, where v runs from 0 at value 0, leaving the image unchanged, to 1 at 100.
 */
package filter;

/**
 * Blur: 0 leaves the image sharp; higher values blur it further.
 */
public class BlurTool extends AmountFilter {

    private static final String SHADER_BODY = "    vec3 sum = vec3(0.0);\n"
            + "    for (float x = -2.0; x <= 2.0; x += 1.0) {\n"
            + "        for (float y = -2.0; y <= 2.0; y += 1.0) {\n"
            + "            sum += texture2D(inputImageTexture, textureCoordinate + vec2(x, y) * 0.004 * v).rgb;\n"
            + "        }\n"
            + "    }\n"
            + "    c = sum / 25.0;\n";

    public BlurTool() {
        super("Blur", SHADER_BODY, 0);
    }
}

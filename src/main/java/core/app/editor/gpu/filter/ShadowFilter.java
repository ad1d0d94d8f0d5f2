package core.app.editor.gpu.filter;

import filter.AmountFilter;

/**
 * Shadows: 50 leaves the dark tones as they are; lower darkens them, higher lifts them.
 */
public class ShadowFilter extends AmountFilter {

    private static final String SHADER_BODY = "    float l = dot(c, vec3(0.299, 0.587, 0.114));\n"
            + "    c += v * 0.5 * (1.0 - smoothstep(0.0, 0.5, l));\n";

    public ShadowFilter() {
        super("Shadow", SHADER_BODY, 50);
    }
}

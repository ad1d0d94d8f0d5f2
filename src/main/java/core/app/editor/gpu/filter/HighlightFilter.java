package core.app.editor.gpu.filter;

import filter.AmountFilter;

/**
 * Highlights: 50 leaves the bright tones as they are; lower darkens them, higher lightens them.
 */
public class HighlightFilter extends AmountFilter {

    private static final String SHADER_BODY = "    float l = dot(c, vec3(0.299, 0.587, 0.114));\n"
            + "    c += v * 0.5 * smoothstep(0.5, 1.0, l);\n";

    public HighlightFilter() {
        super("Highlight", SHADER_BODY, 50);
    }
}

package core.app.editor.gpu.filter;

import filter.AmountFilter;

/**
 * Tint: 50 leaves the colours as they are; lower turns them green, higher magenta.
 */
public class TintFilter extends AmountFilter {

    private static final String SHADER_BODY = "    c += vec3(0.1, -0.15, 0.1) * v;\n";

    public TintFilter() {
        super("Tint", SHADER_BODY, 50);
    }
}

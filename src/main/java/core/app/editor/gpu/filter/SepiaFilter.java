package core.app.editor.gpu.filter;

import filter.AmountFilter;

/**
 * Sepia: 0 leaves the image as it is; 100 turns it fully brown-toned.
 */
public class SepiaFilter extends AmountFilter {

    private static final String SHADER_BODY = "    c = mix(c, vec3(dot(c, vec3(0.393, 0.769, 0.189)), dot(c, vec3(0.349, 0.686, 0.168)), dot(c, vec3(0.272, 0.534, 0.131))), v);\n";

    public SepiaFilter() {
        super("Sepia", SHADER_BODY, 0);
    }
}

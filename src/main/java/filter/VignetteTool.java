package filter;

/**
 * Edge light: 50 leaves the edges as they are; lower darkens them, higher lightens them.
 */
public class VignetteTool extends AmountFilter {

    private static final String SHADER_BODY = "    c += v * 0.5 * smoothstep(0.3, 0.8, distance(textureCoordinate, vec2(0.5)));\n";

    public VignetteTool() {
        super("Light", SHADER_BODY, 50);
    }
}

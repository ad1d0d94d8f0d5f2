/*
 * Sharpens by averaging four neighbours into a blur and adding the colour's difference from it,
 * scaled by twice v; when v is 0 nothing changes.
 */
package filter;

/**
 * Sharpen: 0 leaves the image as it is; higher values strengthen the edges.
 */
public class StickerTool extends AmountFilter {

    /**
     * Offsets are in texture coordinates, so the distance in pixels grows with the image size.
     */
    private static final String SHADER_BODY = "    vec3 blur = (texture2D(inputImageTexture, textureCoordinate + vec2(0.002, 0.0)).rgb\n"
            + "        + texture2D(inputImageTexture, textureCoordinate - vec2(0.002, 0.0)).rgb\n"
            + "        + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, 0.002)).rgb\n"
            + "        + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, 0.002)).rgb) * 0.25;\n"
            + "    c += (c - blur) * v * 2.0;\n";

    public StickerTool() {
        super("Sharpen", SHADER_BODY, 0);
    }
}

precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float ratio;
uniform vec3 iResolution;

void main() {
    vec2 uv = textureCoordinate;
    vec2 size = vec2(ratio) / iResolution.xy;
    vec2 cell = (floor(uv / size) + 0.5) * size;
    vec2 f = fract(uv / size);
    gl_FragColor = texture2D(inputImageTexture, cell) * (0.8 + 0.2 * step(0.1, min(f.x, f.y)));
}

precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float ratio;

void main() {
    vec2 uv = textureCoordinate;
    float size = ratio / 1000.0;
    vec2 cell = (floor(uv / size) + 0.5) * size;
    float inside = step(length(fract(uv / size) - 0.5), 0.45);
    gl_FragColor = texture2D(inputImageTexture, cell) * inside;
}

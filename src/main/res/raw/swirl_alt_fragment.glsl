precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float ratio;

void main() {
    vec2 uv = textureCoordinate;
    vec2 d = uv - 0.5;
    float r = length(d);
    float a = ratio * max(0.0, 0.5 - r) * 2.0;
    float s = sin(a); float co = cos(a);
    gl_FragColor = texture2D(inputImageTexture, 0.5 + vec2(d.x * co - d.y * s, d.x * s + d.y * co));
}

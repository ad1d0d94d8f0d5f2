precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float ratio;
uniform vec3 iResolution;
uniform vec4 iMouse;

void main() {
    vec2 uv = textureCoordinate;
    vec2 center = iMouse.xy / iResolution.xy;
    vec2 d = uv - center;
    float r = length(d);
    float a = ratio * max(0.0, 0.5 - r) * 2.0;
    float s = sin(a); float co = cos(a);
    gl_FragColor = texture2D(inputImageTexture, center + vec2(d.x * co - d.y * s, d.x * s + d.y * co));
}

precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float ratio;

void main() {
    vec2 uv = textureCoordinate;
    vec2 zoomed = (uv - 0.5) / (1.0 + ratio * 0.1) + 0.5;
    float o = ratio * 0.01;
    vec4 s = texture2D(inputImageTexture, zoomed);
    gl_FragColor = vec4(texture2D(inputImageTexture, zoomed + vec2(o, o)).r, s.g,
                        texture2D(inputImageTexture, zoomed - vec2(o, o)).b, s.a);
}

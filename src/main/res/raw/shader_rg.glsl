precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float ratio;

void main() {
    vec2 uv = textureCoordinate;
    float o = ratio * 0.01;
    vec4 s = texture2D(inputImageTexture, uv);
    gl_FragColor = vec4(texture2D(inputImageTexture, uv + vec2(o, 0.0)).r,
                        texture2D(inputImageTexture, uv - vec2(o, 0.0)).g, s.b, s.a);
}

precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float time;

void main() {
    float scale = 1.0 + fract(time) * 0.3;
    vec2 ghostUv = (textureCoordinate - 0.5) / scale + 0.5;
    vec4 s = texture2D(inputImageTexture, textureCoordinate);
    vec4 ghost = texture2D(inputImageTexture, ghostUv);
    gl_FragColor = mix(s, ghost, 0.4 * (1.0 - fract(time)));
}

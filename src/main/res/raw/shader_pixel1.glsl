precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float ratio;
uniform vec3 iResolution;

void main() {
    vec2 uv = textureCoordinate;
    vec2 size = vec2(ratio) / iResolution.xy;
    gl_FragColor = texture2D(inputImageTexture, (floor(uv / size) + 0.5) * size);
}

precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform lowp float intensity;

void main() {
    vec4 source = texture2D(inputImageTexture, textureCoordinate);
    vec3 c = source.rgb;
    vec2 cell = vec2(0.03, 0.03);
    vec2 base = floor(textureCoordinate / cell) * cell;
    vec2 f = fract(textureCoordinate / cell);
    vec2 center = base + (f.x > f.y ? vec2(0.66, 0.33) : vec2(0.33, 0.66)) * cell;
    c = texture2D(inputImageTexture, center).rgb;
    gl_FragColor = vec4(mix(source.rgb, clamp(c, 0.0, 1.0), intensity), source.a);
}

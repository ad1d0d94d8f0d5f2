precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform lowp float intensity;
uniform vec3 iResolution;

void main() {
    vec4 source = texture2D(inputImageTexture, textureCoordinate);
    vec3 c = source.rgb;
    vec2 size = vec2(24.0) / iResolution.xy;
    vec2 cell = (floor(textureCoordinate / size) + 0.5) * size;
    vec2 f = fract(textureCoordinate / size);
    c = texture2D(inputImageTexture, cell).rgb;
    c *= step(0.08, f.x) * step(0.08, f.y) * 0.3 + 0.7;
    gl_FragColor = vec4(mix(source.rgb, clamp(c, 0.0, 1.0), intensity), source.a);
}

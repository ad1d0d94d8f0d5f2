precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform lowp float intensity;
uniform vec3 iResolution;

void main() {
    vec4 source = texture2D(inputImageTexture, textureCoordinate);
    vec3 c = source.rgb;
    vec2 size = vec2(16.0) / iResolution.xy;
    vec2 cell = (floor(textureCoordinate / size) + 0.5) * size;
    vec2 f = fract(textureCoordinate / size) - 0.5;
    c = texture2D(inputImageTexture, cell).rgb;
    c *= 1.0 - 0.25 * smoothstep(0.25, 0.3, length(f)) * step(length(f), 0.33);
    gl_FragColor = vec4(mix(source.rgb, clamp(c, 0.0, 1.0), intensity), source.a);
}

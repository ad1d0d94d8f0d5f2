precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform lowp float intensity;

void main() {
    vec4 source = texture2D(inputImageTexture, textureCoordinate);
    vec3 c = source.rgb;
    vec2 noise = fract(sin(vec2(dot(textureCoordinate, vec2(12.9898, 78.233)),
                                dot(textureCoordinate, vec2(39.346, 11.135)))) * 43758.5453) - 0.5;
    c = texture2D(inputImageTexture, textureCoordinate + noise * 0.01).rgb;
    gl_FragColor = vec4(mix(source.rgb, clamp(c, 0.0, 1.0), intensity), source.a);
}

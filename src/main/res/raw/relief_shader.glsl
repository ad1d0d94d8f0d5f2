precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform lowp float intensity;
uniform vec3 iResolution;

void main() {
    vec4 source = texture2D(inputImageTexture, textureCoordinate);
    vec3 c = source.rgb;
    vec2 px = 1.0 / iResolution.xy;
    vec3 a = texture2D(inputImageTexture, textureCoordinate - px).rgb;
    vec3 b = texture2D(inputImageTexture, textureCoordinate + px).rgb;
    c = vec3(dot(b - a, vec3(0.299, 0.587, 0.114)) + 0.5);
    gl_FragColor = vec4(mix(source.rgb, clamp(c, 0.0, 1.0), intensity), source.a);
}

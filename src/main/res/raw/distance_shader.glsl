precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform lowp float intensity;

void main() {
    vec4 source = texture2D(inputImageTexture, textureCoordinate);
    vec3 c = source.rgb;
    float d = distance(textureCoordinate, vec2(0.5));
    c = mix(c, vec3(dot(c, vec3(0.299, 0.587, 0.114))), smoothstep(0.2, 0.7, d)) * (1.0 - d * 0.6);
    gl_FragColor = vec4(mix(source.rgb, clamp(c, 0.0, 1.0), intensity), source.a);
}

precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform lowp float intensity;
uniform vec3 iResolution;

void main() {
    vec4 source = texture2D(inputImageTexture, textureCoordinate);
    vec3 c = source.rgb;
    float luma = dot(c, vec3(0.299, 0.587, 0.114));
    vec3 cold = vec3(0.0, 0.0, 1.0); vec3 mid = vec3(1.0, 1.0, 0.0); vec3 hot = vec3(1.0, 0.0, 0.0);
    c = luma < 0.5 ? mix(cold, mid, luma * 2.0) : mix(mid, hot, (luma - 0.5) * 2.0);
    gl_FragColor = vec4(mix(source.rgb, clamp(c, 0.0, 1.0), intensity), source.a);
}

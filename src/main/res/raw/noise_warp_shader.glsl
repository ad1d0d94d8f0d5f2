precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform lowp float intensity;

void main() {
    vec4 source = texture2D(inputImageTexture, textureCoordinate);
    vec3 c = source.rgb;
    vec2 warp = vec2(sin(textureCoordinate.y * 25.0 + textureCoordinate.x * 7.0),
                     cos(textureCoordinate.x * 23.0 - textureCoordinate.y * 5.0)) * 0.01;
    c = texture2D(inputImageTexture, textureCoordinate + warp).rgb;
    gl_FragColor = vec4(mix(source.rgb, clamp(c, 0.0, 1.0), intensity), source.a);
}

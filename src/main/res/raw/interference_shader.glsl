precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform lowp float intensity;

void main() {
    vec4 source = texture2D(inputImageTexture, textureCoordinate);
    vec3 c = source.rgb;
    float line = 0.85 + 0.15 * sin(textureCoordinate.y * 600.0);
    vec2 shift = vec2(0.004 * sin(textureCoordinate.y * 30.0), 0.0);
    c = vec3(texture2D(inputImageTexture, textureCoordinate + shift).r, c.g,
             texture2D(inputImageTexture, textureCoordinate - shift).b) * line;
    gl_FragColor = vec4(mix(source.rgb, clamp(c, 0.0, 1.0), intensity), source.a);
}

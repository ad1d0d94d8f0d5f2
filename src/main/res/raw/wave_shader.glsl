precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform lowp float intensity;
uniform sampler2D inputImageTexture2;

void main() {
    vec4 source = texture2D(inputImageTexture, textureCoordinate);
    vec2 uv = textureCoordinate + vec2(sin(textureCoordinate.y * 40.0), cos(textureCoordinate.x * 40.0)) * 0.006;
    vec3 c = texture2D(inputImageTexture, uv).rgb * texture2D(inputImageTexture2, uv).rgb;
    gl_FragColor = vec4(mix(source.rgb, c, intensity), source.a);
}

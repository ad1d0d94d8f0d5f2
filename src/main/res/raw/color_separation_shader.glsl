precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform lowp float intensity;
uniform vec3 iResolution;
uniform float iTime;

void main() {
    vec2 o = vec2(6.0 / iResolution.x * (1.0 + 0.5 * sin(iTime)), 0.0);
    vec4 s = texture2D(inputImageTexture, textureCoordinate);
    vec3 c = vec3(texture2D(inputImageTexture, textureCoordinate + o).r, s.g,
                  texture2D(inputImageTexture, textureCoordinate - o).b);
    gl_FragColor = vec4(mix(s.rgb, c, intensity), s.a);
}

precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec3 iResolution;
uniform float strength;

void main() {
    vec4 s = texture2D(inputImageTexture, textureCoordinate);
    vec2 p = floor(textureCoordinate * iResolution.xy);
    float n = fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453) - 0.5;
    gl_FragColor = vec4(clamp(s.rgb + n * strength * 0.3, 0.0, 1.0), s.a);
}

precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform lowp float intensity;
uniform vec3 iResolution;

void main() {
    vec4 source = texture2D(inputImageTexture, textureCoordinate);
    vec3 c = source.rgb;
    vec2 px = 1.0 / iResolution.xy;
    vec3 blur = (texture2D(inputImageTexture, textureCoordinate + vec2(px.x, 0.0)).rgb
               + texture2D(inputImageTexture, textureCoordinate - vec2(px.x, 0.0)).rgb
               + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, px.y)).rgb
               + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, px.y)).rgb) * 0.25;
    c = (c + (c - blur) * 1.5 - 0.5) * 1.3 + 0.5;
    gl_FragColor = vec4(mix(source.rgb, clamp(c, 0.0, 1.0), intensity), source.a);
}

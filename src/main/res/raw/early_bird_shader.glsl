precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform lowp float intensity;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform sampler2D inputImageTexture4;
uniform sampler2D inputImageTexture5;
uniform sampler2D inputImageTexture6;

vec3 curve(sampler2D map, vec3 c) {
    return vec3(texture2D(map, vec2(c.r, 0.5)).r,
                texture2D(map, vec2(c.g, 0.5)).g,
                texture2D(map, vec2(c.b, 0.5)).b);
}

void main() {
    vec4 source = texture2D(inputImageTexture, textureCoordinate);
    vec3 c = source.rgb;
    c = curve(inputImageTexture2, c);
    c = curve(inputImageTexture3, c);
    c = curve(inputImageTexture4, c);
    c = curve(inputImageTexture5, c);
    c = curve(inputImageTexture6, c);
    float luma = dot(c, vec3(0.299, 0.587, 0.114));
    c = mix(vec3(luma), c, 0.80);
    c = (c - 0.5) * 1.10 + 0.5 + 0.00;
    c += vec3(0.08, 0.0, -0.08);
    c *= 1.0 - 0.30 * distance(textureCoordinate, vec2(0.5)) * 1.4;
    gl_FragColor = vec4(mix(source.rgb, clamp(c, 0.0, 1.0), intensity), source.a);
}

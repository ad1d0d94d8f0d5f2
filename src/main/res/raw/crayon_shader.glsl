precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform lowp float intensity;
uniform vec2 singleStepOffset;

float lum(vec2 p) { return dot(texture2D(inputImageTexture, p).rgb, vec3(0.299, 0.587, 0.114)); }

float sobel(vec2 uv, vec2 d) {
    float tl = lum(uv + vec2(-d.x, -d.y)); float t = lum(uv + vec2(0.0, -d.y)); float tr = lum(uv + vec2(d.x, -d.y));
    float l = lum(uv + vec2(-d.x, 0.0)); float r = lum(uv + vec2(d.x, 0.0));
    float bl = lum(uv + vec2(-d.x, d.y)); float b = lum(uv + vec2(0.0, d.y)); float br = lum(uv + vec2(d.x, d.y));
    float gx = -tl - 2.0 * l - bl + tr + 2.0 * r + br;
    float gy = -tl - 2.0 * t - tr + bl + 2.0 * b + br;
    return length(vec2(gx, gy));
}

void main() {
    vec4 source = texture2D(inputImageTexture, textureCoordinate);
    vec3 c = source.rgb;
    float edge = sobel(textureCoordinate, singleStepOffset);
    c = floor(c * 5.0) / 5.0 * (1.0 - edge * 0.8);
    gl_FragColor = vec4(mix(source.rgb, clamp(c, 0.0, 1.0), intensity), source.a);
}

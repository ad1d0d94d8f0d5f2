precision mediump float;
varying highp vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform lowp float intensity;
uniform vec3 iResolution;
uniform float iTime;
uniform float offset;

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
    vec4 s = texture2D(inputImageTexture, textureCoordinate);
    float e = sobel(textureCoordinate, vec2(1.0) / iResolution.xy);
    vec3 glow = vec3(0.5 + 0.5 * sin(iTime + offset), 0.5 + 0.5 * sin(iTime + offset + 2.1), 0.5 + 0.5 * sin(iTime + offset + 4.2));
    gl_FragColor = vec4(mix(s.rgb, s.rgb * 0.3 + glow * e, intensity), s.a);
}

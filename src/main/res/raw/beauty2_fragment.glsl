precision mediump float;

varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

uniform vec2 singleStepOffset;
// strength preset: higher smooths more widely
uniform int params;
// smoothing 0.0-1.0
uniform float intensity;

void main()
{
    vec4 centre = texture2D(inputImageTexture, textureCoordinate);
    float radius = float(params) * 0.5 + 1.0;
    vec3 sum = centre.rgb;
    float weight = 1.0;
    for (int i = 0; i < 8; i++) {
        float a = float(i) * 0.785398;
        vec2 offset = vec2(cos(a), sin(a)) * singleStepOffset * radius;
        vec3 c = texture2D(inputImageTexture, textureCoordinate + offset).rgb;
        float w = 1.0 - min(distance(c, centre.rgb) * 5.0, 1.0);
        sum += c * w;
        weight += w;
    }
    vec3 smoothed = mix(centre.rgb, sum / weight, intensity);
    // a light lift of the mid tones
    gl_FragColor = vec4(mix(smoothed, sqrt(smoothed), intensity * 0.15), centre.a);
}

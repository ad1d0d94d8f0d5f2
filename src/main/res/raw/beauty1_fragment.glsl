precision mediump float;

varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

uniform float texelWidthOffset;
uniform float texelHeightOffset;
// smoothing 0.0-1.0
uniform float intensity;

void main()
{
    vec4 centre = texture2D(inputImageTexture, textureCoordinate);
    vec2 step = vec2(texelWidthOffset, texelHeightOffset) * 2.0;
    vec3 sum = centre.rgb;
    float weight = 1.0;
    for (int x = -2; x <= 2; x++) {
        for (int y = -2; y <= 2; y++) {
            if (x == 0 && y == 0) continue;
            vec3 c = texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * step).rgb;
            // neighbours close in colour count more, so edges stay sharp
            float w = 1.0 - min(distance(c, centre.rgb) * 4.0, 1.0);
            sum += c * w;
            weight += w;
        }
    }
    gl_FragColor = vec4(mix(centre.rgb, sum / weight, intensity), centre.a);
}

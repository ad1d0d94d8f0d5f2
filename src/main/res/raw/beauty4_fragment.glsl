precision mediump float;

varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

uniform vec2 singleStepOffset;
// x: smoothing, y: brightening, z: saturation, w: warmth (each 0.0-1.0)
uniform vec4 params;
// overall strength 0.0-1.0
uniform float intensity;

void main()
{
    vec4 centre = texture2D(inputImageTexture, textureCoordinate);
    vec3 sum = centre.rgb;
    float weight = 1.0;
    for (int i = 0; i < 8; i++) {
        float a = float(i) * 0.785398;
        vec2 offset = vec2(cos(a), sin(a)) * singleStepOffset * 2.0;
        vec3 c = texture2D(inputImageTexture, textureCoordinate + offset).rgb;
        float w = 1.0 - min(distance(c, centre.rgb) * 5.0, 1.0);
        sum += c * w;
        weight += w;
    }
    vec3 colour = mix(centre.rgb, sum / weight, params.x * intensity);
    colour = mix(colour, sqrt(colour), params.y * intensity * 0.3);
    float grey = dot(colour, vec3(0.299, 0.587, 0.114));
    colour = mix(vec3(grey), colour, 1.0 + (params.z - 0.5) * intensity);
    colour += vec3(0.05, 0.0, -0.05) * (params.w - 0.5) * intensity;
    gl_FragColor = vec4(clamp(colour, 0.0, 1.0), centre.a);
}

#version 330

// Sensor grain: noise that changes every frame, as strong as the ISO makes it.

uniform sampler2D InSampler;

layout(std140) uniform LensConfig {
    mat4 InverseProjection;
    vec4 Gain;      // a: grain amount
    vec4 Focus;
    vec4 Frame;     // xy: size in pixels; w: frame number
    vec4 DepthInfo;
};

in vec2 texCoord;

out vec4 fragColor;

float noise(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    vec3 color = texture(InSampler, texCoord).rgb;
    float n = noise(floor(texCoord * Frame.xy) + Frame.w * 17.0) * 2.0 - 1.0;
    fragColor = vec4(color + n * Gain.a, 1.0);
}

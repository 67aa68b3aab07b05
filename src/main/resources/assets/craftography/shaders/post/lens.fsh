#version 330

// The lens pass: depth of field from the focus distance, exposure and white balance, and the previous
// frame blended in for long shutter times.

uniform sampler2D SceneSampler;
uniform sampler2D DepthSampler;
uniform sampler2D HistorySampler;

// Written by LensEffects.writeConfig, in this order.
layout(std140) uniform LensConfig {
    mat4 InverseProjection;
    vec4 Gain;      // rgb: white-balance gain times exposure gain; a: grain amount
    vec4 Focus;     // x: circle of confusion in pixels per inverse metre; y: inverse focus distance;
                    // z: largest blur radius in pixels; w: depth of field on
    vec4 Frame;     // xy: size in pixels; z: previous-frame weight; w: frame number
    vec4 DepthInfo; // x: whether depth runs 0 to 1 (else -1 to 1)
};

in vec2 texCoord;

out vec4 fragColor;

float distanceAt(vec2 uv) {
    float depth = texture(DepthSampler, uv).r;
    float z = DepthInfo.x > 0.5 ? depth : depth * 2.0 - 1.0;
    vec4 view = InverseProjection * vec4(uv * 2.0 - 1.0, z, 1.0);
    return length(view.xyz / view.w);
}

void main() {
    vec3 color = texture(SceneSampler, texCoord).rgb;
    if (Focus.w > 0.5) {
        float radius = min(Focus.z, 0.5 * Focus.x * abs(Focus.y - 1.0 / max(distanceAt(texCoord), 0.01)));
        if (radius >= 1.0) {
            // A disc of samples spread by the golden angle.
            vec3 sum = vec3(0.0);
            for (int i = 0; i < 16; i++) {
                float angle = float(i) * 2.39996;
                float r = radius * sqrt((float(i) + 0.5) / 16.0);
                sum += texture(SceneSampler, texCoord + vec2(cos(angle), sin(angle)) * r / Frame.xy).rgb;
            }
            color = sum / 16.0;
        }
    }
    // Gains apply to light, so in linear space.
    color = pow(pow(color, vec3(2.2)) * Gain.rgb, vec3(1.0 / 2.2));
    color = mix(color, texture(HistorySampler, texCoord).rgb, Frame.z);
    fragColor = vec4(color, 1.0);
}

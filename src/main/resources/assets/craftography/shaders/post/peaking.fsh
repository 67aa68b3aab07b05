#version 330

// Focus peaking: marks the sharp edges, where the image is in focus.

uniform sampler2D InSampler;

layout(std140) uniform SamplerInfo {
    vec2 OutSize;
    vec2 InSize;
};

in vec2 texCoord;

out vec4 fragColor;

float luma(vec2 uv) {
    return dot(texture(InSampler, uv).rgb, vec3(0.2126, 0.7152, 0.0722));
}

void main() {
    vec2 texel = 1.0 / InSize;
    float edge = abs(4.0 * luma(texCoord) - luma(texCoord + vec2(texel.x, 0.0)) - luma(texCoord - vec2(texel.x, 0.0))
            - luma(texCoord + vec2(0.0, texel.y)) - luma(texCoord - vec2(0.0, texel.y)));
    vec3 color = texture(InSampler, texCoord).rgb;
    fragColor = vec4(edge > 0.15 ? vec3(1.0, 0.2, 0.2) : color, 1.0);
}

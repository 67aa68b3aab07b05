#version 330

// Shrinks the input to the output's size, each output pixel the mean of the input it covers.

uniform sampler2D InSampler;

layout(std140) uniform SamplerInfo {
    vec2 OutSize;
    vec2 InSize;
};

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec2 span = 1.0 / OutSize;
    vec4 sum = vec4(0.0);
    for (int y = 0; y < 4; y++) {
        for (int x = 0; x < 4; x++) {
            sum += texture(InSampler, texCoord + ((vec2(x, y) + 0.5) / 4.0 - 0.5) * span);
        }
    }
    fragColor = sum / 16.0;
}

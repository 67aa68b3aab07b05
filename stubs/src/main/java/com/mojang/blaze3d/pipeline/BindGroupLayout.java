// Stand-in for Blaze3D's BindGroupLayout: the samplers and uniforms a pipeline reads (unchecked here).
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.shaders.UniformType;

public final class BindGroupLayout {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder withSampler(String name) {
            return this;
        }

        public Builder withUniform(String name, UniformType type) {
            return this;
        }

        public BindGroupLayout build() {
            return new BindGroupLayout();
        }
    }
}

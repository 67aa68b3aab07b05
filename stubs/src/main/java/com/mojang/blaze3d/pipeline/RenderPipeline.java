// Stand-in for Blaze3D's RenderPipeline: a named pipeline with its shaders and bindings.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

public record RenderPipeline(Identifier location, Identifier vertexShader, Identifier fragmentShader, BindGroupLayout layout) {
    /**
     * This stub ignores the snippets, unlike Minecraft, whose builder starts from the settings
     * they share.
     */
    public static Builder builder(Snippet... snippets) {
        return new Builder();
    }

    /** Settings that several pipelines share. */
    public static final class Snippet {
    }

    public static final class Builder {
        private Identifier location;
        private Identifier vertexShader;
        private Identifier fragmentShader;
        private BindGroupLayout layout;

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        public Builder withVertexShader(Identifier shader) {
            this.vertexShader = shader;
            return this;
        }

        public Builder withFragmentShader(Identifier shader) {
            this.fragmentShader = shader;
            return this;
        }

        public Builder withBindGroupLayout(BindGroupLayout layout) {
            this.layout = layout;
            return this;
        }

        public RenderPipeline build() {
            return new RenderPipeline(location, vertexShader, fragmentShader, layout);
        }
    }
}

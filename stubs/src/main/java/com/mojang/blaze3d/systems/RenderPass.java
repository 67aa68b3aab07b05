// Stand-in for Blaze3D's RenderPass: there is no renderer here, so a pass draws nothing; setting a pipeline
// fails when its fragment shader (assets/<ns>/shaders/<path>.fsh) is missing.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.resources.Identifier;

public class RenderPass implements AutoCloseable {
    public void setPipeline(RenderPipeline pipeline) {
        Identifier shader = pipeline.fragmentShader();
        String path = "assets/" + shader.namespace() + "/shaders/" + shader.path() + ".fsh";
        if (RenderPass.class.getClassLoader().getResource(path) == null) {
            throw new IllegalStateException("Pipeline " + pipeline.location() + " has no fragment shader " + path);
        }
    }

    public void setUniform(String name, GpuBuffer buffer) {
    }

    public void bindTexture(String name, GpuTextureView texture, GpuSampler sampler) {
    }

    public void draw(int vertexCount, int instanceCount, int firstVertex, int firstInstance) {
    }

    @Override
    public void close() {
    }
}

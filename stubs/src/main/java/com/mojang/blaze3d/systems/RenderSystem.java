// Stand-in for Blaze3D's RenderSystem: the device and the sampler cache.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final SamplerCache SAMPLERS = new SamplerCache();

    private RenderSystem() {
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static SamplerCache getSamplerCache() {
        return SAMPLERS;
    }

    /** The game's own per-frame uniforms; a pass here draws nothing, so there are none to bind. */
    public static void bindDefaultUniforms(RenderPass pass) {
    }

    public static final class SamplerCache {
        public GpuSampler getClampToEdge(FilterMode filter) {
            return new GpuSampler(filter);
        }
    }
}

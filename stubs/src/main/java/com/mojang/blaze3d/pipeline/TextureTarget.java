// Stand-in for Blaze3D's TextureTarget: an off-screen render target.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.GpuFormat;

public class TextureTarget extends RenderTarget {
    public TextureTarget(String label, int width, int height, boolean useDepth, GpuFormat format) {
        super(useDepth);
        resize(width, height);
    }
}

// Stand-in for Blaze3D's RenderTarget: a colour texture and, if asked for, a depth texture, of one size.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public abstract class RenderTarget {
    public int width;
    public int height;
    private final boolean useDepth;
    private GpuTexture colorTexture;
    private GpuTexture depthTexture;

    protected RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    /** New, cleared textures of the given size. */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        colorTexture = new GpuTexture(width, height);
        depthTexture = useDepth ? new GpuTexture(width, height) : null;
    }

    public GpuTexture getColorTexture() {
        return colorTexture;
    }

    /**
     * Each call wraps a new view here, whereas Blaze3D's RenderTarget keeps one view made at
     * resize.
     */
    public GpuTextureView getColorTextureView() {
        return new GpuTextureView(colorTexture);
    }

    public GpuTexture getDepthTexture() {
        return depthTexture;
    }

    public GpuTextureView getDepthTextureView() {
        return depthTexture == null ? null : new GpuTextureView(depthTexture);
    }

    public void copyDepthFrom(RenderTarget other) {
        depthTexture.copyFrom(other.depthTexture, 0, 0, 0, 0, width, height);
    }
}

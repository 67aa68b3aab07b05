// Stand-in for Blaze3D's CommandEncoder: render passes, and copies between textures and buffers, done at once.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.nio.ByteBuffer;
import java.util.Optional;
import java.util.function.Supplier;

public class CommandEncoder {
    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, Optional<GpuTextureView> depth) {
        return new RenderPass();
    }

    public void copyTextureToTexture(GpuTexture src, GpuTexture dst, int mipLevel, int dstX, int dstY,
                                     int srcX, int srcY, int width, int height) {
        dst.copyFrom(src, dstX, dstY, srcX, srcY, width, height);
    }

    /** Writes the texture's pixels as RGBA bytes, row by row, then runs the callback. */
    public void copyTextureToBuffer(GpuTexture src, GpuBuffer dst, long offset, Runnable callback, int mipLevel) {
        try (GpuBufferSlice.MappedView view = dst.map(false, true)) {
            ByteBuffer data = view.data().position((int) offset);
            for (int argb : src.pixels()) {
                if (data.remaining() < 4) break;
                data.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
            }
        }
        callback.run();
    }
}

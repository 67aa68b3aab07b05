// Stand-in for Blaze3D's GpuBufferSlice: here only its mapped view, the bytes a buffer exposes while mapped.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

public final class GpuBufferSlice {
    private GpuBufferSlice() {
    }

    public record MappedView(ByteBuffer data) implements AutoCloseable {
        @Override
        public void close() {
        }
    }
}

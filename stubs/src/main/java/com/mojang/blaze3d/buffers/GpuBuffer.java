// Stand-in for Blaze3D's GpuBuffer: bytes off the heap, mapped as little-endian like the GPU's.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GpuBuffer implements AutoCloseable {
    private final ByteBuffer data;

    public GpuBuffer(long size) {
        data = ByteBuffer.allocateDirect((int) size);
    }

    public GpuBufferSlice.MappedView map(boolean read, boolean write) {
        return new GpuBufferSlice.MappedView(data.duplicate().clear().order(ByteOrder.LITTLE_ENDIAN));
    }

    @Override
    public void close() {
    }
}

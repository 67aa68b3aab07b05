// Stand-in for Minecraft's MappableRingBuffer: three buffers used in turn, so a frame never writes what
// another still reads.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.util.function.Supplier;

public class MappableRingBuffer {
    private final GpuBuffer[] buffers = new GpuBuffer[3];
    private int current;

    public MappableRingBuffer(Supplier<String> label, int usage, int size) {
        for (int i = 0; i < buffers.length; i++) buffers[i] = new GpuBuffer(size);
    }

    public GpuBuffer currentBuffer() {
        return buffers[current];
    }

    public void rotate() {
        current = (current + 1) % buffers.length;
    }
}

// Stand-in for Blaze3D's GpuDevice: makes command encoders and buffers.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.util.function.Supplier;

public class GpuDevice {
    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder();
    }

    public GpuBuffer createBuffer(Supplier<String> label, int usage, long size) {
        return new GpuBuffer(size);
    }

    public Info getDeviceInfo() {
        return new Info(false);
    }

    /** What the device reports of itself: OpenGL's depth runs from -1 to 1. */
    public record Info(boolean isZZeroToOne) {
    }
}

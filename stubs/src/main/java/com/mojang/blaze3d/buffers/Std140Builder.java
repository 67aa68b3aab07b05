// Stand-in for Blaze3D's Std140Builder: writes values into a buffer with std140 alignment.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

import org.joml.Matrix4fc;

/**
 * Pads each write to its std140 alignment, counted from the buffer's position when the builder was
 * made, then advances past it.
 */
public class Std140Builder {
    private final ByteBuffer buffer;
    private final int start;

    private Std140Builder(ByteBuffer buffer) {
        this.buffer = buffer;
        this.start = buffer.position();
    }

    public static Std140Builder intoBuffer(ByteBuffer buffer) {
        return new Std140Builder(buffer);
    }

    private ByteBuffer align(int alignment) {
        int offset = buffer.position() - start;
        return buffer.position(start + (offset + alignment - 1) / alignment * alignment);
    }

    public Std140Builder putVec2(float x, float y) {
        align(8).putFloat(x).putFloat(y);
        return this;
    }

    public Std140Builder putVec4(float x, float y, float z, float w) {
        align(16).putFloat(x).putFloat(y).putFloat(z).putFloat(w);
        return this;
    }

    public Std140Builder putMat4f(Matrix4fc matrix) {
        matrix.get(align(16).position(), buffer);
        buffer.position(buffer.position() + 64);
        return this;
    }
}

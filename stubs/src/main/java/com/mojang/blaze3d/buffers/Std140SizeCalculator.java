// Stand-in for Blaze3D's Std140SizeCalculator: the byte size of a std140 uniform block.
package com.mojang.blaze3d.buffers;

public class Std140SizeCalculator {
    private int size;

    private Std140SizeCalculator add(int alignment, int bytes) {
        size = (size + alignment - 1) / alignment * alignment + bytes;
        return this;
    }

    public Std140SizeCalculator putVec2() {
        return add(8, 8);
    }

    public Std140SizeCalculator putVec4() {
        return add(16, 16);
    }

    public Std140SizeCalculator putMat4f() {
        return add(16, 64);
    }

    public int get() {
        return size;
    }
}

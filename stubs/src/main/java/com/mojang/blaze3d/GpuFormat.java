// Stand-in for Blaze3D's GpuFormat: every texture here holds 8-bit RGBA.
package com.mojang.blaze3d;

public enum GpuFormat {
    RGBA8_UNORM
}

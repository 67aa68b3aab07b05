// Stand-in for Blaze3D's GpuSampler: how a pass reads a texture.
package com.mojang.blaze3d.textures;

public record GpuSampler(FilterMode filter) {
}

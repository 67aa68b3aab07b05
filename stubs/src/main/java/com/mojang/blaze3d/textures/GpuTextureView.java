// Stand-in for Blaze3D's GpuTextureView: a texture as a pass binds or draws to it.
package com.mojang.blaze3d.textures;

public record GpuTextureView(GpuTexture texture) {
}

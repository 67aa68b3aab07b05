// Stand-in for Blaze3D's GpuTexture: its pixels, held in memory as ARGB.
package com.mojang.blaze3d.textures;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class GpuTexture {
    private final BufferedImage image;

    public GpuTexture(int width, int height) {
        image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
    }

    public BufferedImage image() {
        return image;
    }

    public int[] pixels() {
        return ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    }

    /** Copies a w x h block from (sx, sy) of {@code src} to (dx, dy) here, cut to both textures. */
    public void copyFrom(GpuTexture src, int dx, int dy, int sx, int sy, int w, int h) {
        int sw = src.image.getWidth(), dw = image.getWidth();
        w = Math.min(w, Math.min(sw - sx, dw - dx));
        h = Math.min(h, Math.min(src.image.getHeight() - sy, image.getHeight() - dy));
        int[] from = src.pixels(), to = pixels();
        for (int row = 0; row < h; row++) {
            System.arraycopy(from, (sy + row) * sw + sx, to, (dy + row) * dw + dx, Math.max(0, w));
        }
    }
}

// Stand-in for Blaze3D's NativeImage: an ARGB image in memory, read and written as PNG.
package com.mojang.blaze3d.platform;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final BufferedImage image;

    /**
     * useCalloc is ignored here. Blaze3D uses it to choose zeroed or unzeroed native memory.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    public NativeImage(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage image() {
        return image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public void copyRect(NativeImage dst, int x, int y, int dstX, int dstY, int w, int h, boolean flipX, boolean flipY) {
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int argb = image.getRGB(x + col, y + row);
                dst.image.setRGB(dstX + (flipX ? w - 1 - col : col), dstY + (flipY ? h - 1 - row : row), argb);
            }
        }
    }

    /** Scales the w x h block at (x, y) to fill {@code dst}. */
    public void resizeSubRectTo(int x, int y, int w, int h, NativeImage dst) {
        Graphics2D g = dst.image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, dst.getWidth(), dst.getHeight(), x, y, x + w, y + h, null);
        g.dispose();
    }

    public void writeToFile(Path file) throws IOException {
        if (!ImageIO.write(image, "png", file.toFile())) throw new IOException("No PNG writer");
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage read = ImageIO.read(in);
        if (read == null) throw new IOException("Not an image");
        NativeImage out = new NativeImage(read.getWidth(), read.getHeight(), false);
        out.image.createGraphics().drawImage(read, 0, 0, null);
        return out;
    }

    /**
     * This does nothing here, so the image stays usable. Blaze3D's close frees the image's native
     * memory.
     */
    @Override
    public void close() {
    }
}

package io.github.ralsavia.craftography.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;

import java.util.function.Supplier;

import net.minecraft.util.Util;

/**
 * The on-screen light meter: a 64-bin histogram of the frame, and its centre-weighted mean as a level
 * in stops relative to middle grey.
 *
 * <p>Both readings come from the same downsampled copy: the level in linear light, the histogram in sRGB.
 */
public final class Meter {

    /** Size of the downsampled copy that is read back. */
    public static final int WIDTH = 96;
    /**
     * The readback buffer holds 96 × 64 × 4 = 24576 bytes.
     */
    public static final int HEIGHT = 64;
    public static final int BINS = 64;

    /** Minimum time between readbacks. */
    private static final long INTERVAL_MS = 200L;

    /** Middle grey; the level is measured in stops relative to this. */
    private static final double MIDDLE_GREY = 0.18;

    /** Written by the readback callback. */
    private static volatile float[] histogram = new float[BINS];
    /**
     * NaN until the first readback completes.
     */
    private static volatile double level = Double.NaN;

    private static long lastRequest;
    private static boolean reading;

    private Meter() {
    }

    /** The most recent 64-bin sRGB histogram, normalised to its own peak. */
    public static float[] histogram() {
        return histogram;
    }

    /** Centre-weighted average luminance in stops relative to middle grey, or NaN before the first read. */
    public static double level() {
        return level;
    }

    /**
     * Renders the downsampled target and reads it back, if the interval is up and no read is already
     * in flight.
     */
    static void request(final Supplier<TextureTarget> downsample) {
        final long now = Util.getMillis();
        // At most one readback is in flight, and requests come at least 200 ms apart.
        if (reading || now - lastRequest < INTERVAL_MS) {
            return;
        }
        lastRequest = now;

        final TextureTarget scratch = downsample.get();
        final GpuTexture texture = scratch.getColorTexture();
        // Usage 9: copy destination and map for reading.
        final GpuBuffer buffer = RenderSystem.getDevice()
                .createBuffer(() -> "Craftography meter", 9, WIDTH * HEIGHT * 4L);
        reading = true;

        // The finally block frees the buffer and clears the in-flight flag even if read throws;
        // otherwise no further readback would ever start.
        RenderSystem.getDevice().createCommandEncoder().copyTextureToBuffer(texture, buffer, 0L, () -> {
            try (GpuBufferSlice.MappedView view = buffer.map(true, false)) {
                read(view);
            } finally {
                buffer.close();
                reading = false;
            }
        }, 0);
    }

    private static void read(final GpuBufferSlice.MappedView view) {
        final float[] bins = new float[BINS];
        double weighted = 0.0;
        double weights = 0.0;

        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                // Red is taken from the low byte and blue from bits 16 to 23; the top byte is
                // ignored.
                final int abgr = view.data().getInt((x + y * WIDTH) * 4);
                final double lr = linear(abgr & 0xFF);
                final double lg = linear((abgr >> 8) & 0xFF);
                final double lb = linear((abgr >> 16) & 0xFF);
                // Rec. 709 luminance weights, applied to linear values.
                final double luminance = 0.2126 * lr + 0.7152 * lg + 0.0722 * lb;

                // Example: a luminance of 0.18 gives an sRGB value of about 0.461, so it falls in
                // bin 29.
                final int bin = Math.min(BINS - 1, (int) (srgb(luminance) * BINS));
                bins[bin]++;

                // Gaussian weighting towards the centre of the frame.
                final double dx = (x + 0.5) / WIDTH - 0.5;
                final double dy = (y + 0.5) / HEIGHT - 0.5;
                // A pixel at the centre weighs about 1, and a corner pixel weighs exp(−4) ≈ 0.018.
                final double w = Math.exp(-(dx * dx + dy * dy) * 8.0);
                weighted += luminance * w;
                weights += w;
            }
        }

        float max = 0.0f;
        for (final float bin : bins) {
            max = Math.max(max, bin);
        }
        for (int i = 0; i < BINS; i++) {
            // After this, the fullest bin holds 1.0.
            bins[i] /= Math.max(1.0f, max);
        }

        // A new array is published each time, so readers see either the old histogram or the new
        // one, never one partly written.
        histogram = bins;
        // Example: a mean of 0.36 reads +1 stop; the 1e-4 floor limits the level to about −10.8
        // stops.
        level = Math.log(Math.max(1.0e-4, weighted / weights) / MIDDLE_GREY) / Math.log(2.0);
    }

    /** sRGB byte to linear. */
    private static double linear(final int channel) {
        final double c = channel / 255.0;
        // The standard sRGB decoding curve.
        return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    /** Linear to sRGB, for placing an already-linear luminance on the display histogram. */
    private static double srgb(final double c) {
        // Capped below 1, so multiplying by BINS never yields an index past the last bin.
        return Math.min(0.9999, c <= 0.0031308 ? c * 12.92 : 1.055 * Math.pow(c, 1.0 / 2.4) - 0.055);
    }
}

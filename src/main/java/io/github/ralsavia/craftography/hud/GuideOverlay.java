package io.github.ralsavia.craftography.hud;

import io.github.ralsavia.craftography.CameraMode;
import io.github.ralsavia.craftography.CameraSettings;
import io.github.ralsavia.craftography.util.Draw;
import io.github.ralsavia.craftography.util.Rect;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The composition guide drawn over the frame for the selected {@link CameraSettings.Guide}:
 * white lines fine enough to read without covering the shot.
 */
public final class GuideOverlay {
    /**
     * 1 - 1/φ is about 0.382, so the phi grid falls at 0.382 and 0.618 of the frame.
     */
    private static final double PHI_SMALL = 1 - 1 / ((1 + Math.sqrt(5)) / 2);

    private GuideOverlay() {}

    /** Draw over the camera frame, with a small centre mark so you can aim. */
    public static void draw(GuiGraphicsExtractor g, Rect f, CameraSettings.Guide guide, float alpha) {
        int c = Draw.argb(alpha, 0xFFFFFF);
        lines(g, f, guide, c);

        double cx = f.x() + f.w() / 2, cy = f.y() + f.h() / 2;
        // Kept at half the camera's progress or more, so the aim mark stays visible even with the
        // guide lines faded out, yet is gone with the rest of the HUD at progress 0.
        int dot = Draw.argb(Math.max(alpha, 0.5f * CameraMode.progress()), 0xFFFFFF);
        Draw.line(g, cx - 2, cy, cx + 2, cy, dot);
        Draw.line(g, cx, cy - 2, cx, cy + 2, dot);
    }

    private static void lines(GuiGraphicsExtractor g, Rect f, CameraSettings.Guide guide, int c) {
        switch (guide) {
            case THIRDS -> grid(g, f, 1 / 3.0, c);
            case PHI -> grid(g, f, PHI_SMALL, c);
            case QUARTERS -> grid(g, f, 1 / 2.0, c);
            case DIAGONALS -> {
                Draw.line(g, f.x(), f.y(), f.right(), f.bottom(), c);
                Draw.line(g, f.right(), f.y(), f.x(), f.bottom(), c);
            }
            case CENTER -> {
                double cx = f.x() + f.w() / 2, cy = f.y() + f.h() / 2;
                // The arms are 6% of the shorter side: a 200-pixel-tall frame gets 12-pixel arms.
                double arm = Math.min(f.w(), f.h()) * 0.06;
                Draw.line(g, cx - arm, cy, cx + arm, cy, c);
                Draw.line(g, cx, cy - arm, cx, cy + arm, c);
            }
            // Any other guide draws no lines; the centre mark is still drawn.
            default -> { }
        }
    }

    /** Two vertical and two horizontal rules at fraction {@code t} and its complement. */
    private static void grid(GuiGraphicsExtractor g, Rect f, double t, int c) {
        for (double p : new double[] {t, 1 - t}) {
            double x = f.x() + f.w() * p, y = f.y() + f.h() * p;
            Draw.line(g, x, f.y(), x, f.bottom(), c);
            Draw.line(g, f.x(), y, f.right(), y, c);
        }
    }
}

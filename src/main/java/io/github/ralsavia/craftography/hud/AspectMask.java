package io.github.ralsavia.craftography.hud;

import io.github.ralsavia.craftography.CameraSettings;
import io.github.ralsavia.craftography.util.Draw;
import io.github.ralsavia.craftography.util.Rect;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/// The sensor window between the dark masks.
public final class AspectMask {
    private static final int CORNER_SIZE = 8;
    public static final int BEZEL = 8;

    private AspectMask() {
    }

    /// The visible window between the left, right, top and bottom masks; it ends
    /// above the camera bar's band. A free format takes the whole available area.
    public static Rect frame(double width, double height, CameraSettings.Aspect aspect) {
        double ax = 12.0;
        double aw = width - 2.0 * ax;

        // Ends 16 above the band. With the window starting at BEZEL, this leaves 8 pixels at each
        // end.
        double ah = CameraBar.bandTop(width, height) - 16.0;
        // A non-positive ratio means the free format.
        if (aspect.ratio <= 0.0) {
            return new Rect(ax, BEZEL, aw, ah);
        }

        double fw;
        double fh;
        // When the area is wider than the ratio, the frame is height-limited and centred sideways.
        // Example: a 400×200 area at 1.5 gives 300×200, placed 50 in from ax.
        if (aw / ah > aspect.ratio) {
            fh = ah;
            fw = ah * aspect.ratio;
        } else {
            fw = aw;
            fh = aw / aspect.ratio;
        }

        // Always top-aligned at BEZEL; only the horizontal position is centred.
        return new Rect(ax + (aw - fw) / 2.0, BEZEL, fw, fh);
    }

    /// Darkens everything outside the frame, optionally draws the bezel around it,
    /// and marks the frame's corners.
    public static void draw(
            GuiGraphicsExtractor g,
            Rect f,
            boolean bezel,
            float maskAlpha,
            float lineAlpha,
            float bezelAlpha
    ) {
        int w = g.guiWidth();
        int h = g.guiHeight();

        int mask = Draw.argb(maskAlpha, 0x000000);
        Draw.rect(g, 0.0, 0.0, w, f.y(), mask);
        Draw.rect(g, 0.0, f.bottom(), w, h, mask);
        // The side bands span only the frame's height, so they do not overlap the top and bottom
        // bands and darken twice.
        Draw.rect(g, 0.0, f.y(), f.x(), f.bottom(), mask);
        Draw.rect(g, f.right(), f.y(), w, f.bottom(), mask);

        // Ring around the masked window.
        if (bezel) {
            // Whole pixels only: the ring must be exactly the window plus BEZEL.
            int x = (int) Math.round(f.x());
            int y = (int) Math.round(f.y());

            // Sizes come from rounded edges, not a rounded width, so the ring lands on the
            // window's rounded edges.
            int fw = (int) Math.round(f.right()) - x;
            int fh = (int) Math.round(f.bottom()) - y;

            Draw.camera(g, "bezel", x - BEZEL, y - BEZEL, fw + 2 * BEZEL, fh + 2 * BEZEL, Draw.argb(bezelAlpha, 0xFFFFFF));
        }

        int c = Draw.argb(lineAlpha, 0xFFFFFF);
        double x1 = f.x() + 2.0;
        double y1 = f.y() + 2.0;
        double x2 = f.right() - 2.0;
        double y2 = f.bottom() - 2.0;

        // Quarter turns 0 to 3 place the corners top-left, top-right, bottom-right, bottom-left,
        // each 2 pixels inside the frame.
        corner(g, x1, y1, 0, c);
        corner(g, x2, y1, 1, c);
        corner(g, x2, y2, 2, c);
        corner(g, x1, y2, 3, c);
    }

    /// One 8×8 bracket corner: the top-left shape rotated by quarter turns about
    /// (x, y).
    private static void corner(GuiGraphicsExtractor g, double x, double y, int quarterTurns, int color) {
        g.pose().pushMatrix();
        g.pose().translate((float) x, (float) y);
        g.pose().rotate((float) (Math.PI / 2.0 * quarterTurns));

        Draw.sprite(g, "corner", 0.0, 0.0, CORNER_SIZE, CORNER_SIZE, color);

        g.pose().popMatrix();
    }
}

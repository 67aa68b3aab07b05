package io.github.ralsavia.craftography.hud;

import io.github.ralsavia.craftography.util.Draw;
import io.github.ralsavia.craftography.util.Rect;
import io.github.ralsavia.craftography.util.TimeMath;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * A time-of-day scale just above the camera bar: quarter marks with their hour,
 * golden-hour and blue-hour bands, and a handle that turns gold when the time is overridden.
 */
public final class TimeBar {

    private static final int GOLD = 0xFFB000;
    private static final int BLUE = 0x4A7BD0;
    /**
     * Ranges are in day-ticks, 0 to 24000, with start below end. They do not wrap, so the dawn
     * blue hour sits at the bar's right end.
     */
    private static final int[][] GOLDEN = {{0, 1000}, {11000, 12500}};
    private static final int[][] BLUE_HOUR = {{23000, 24000}, {12500, 13500}};
    private static final int[] MARKS = {0, 6000, 12000, 18000};

    private TimeBar() {}

    /** @return the bar's line, inset from the camera bar's ends, or null when the screen is too narrow. */
    public static Rect bar(double screenWidth, double screenHeight) {
        if (!CameraBar.wide(screenWidth)) return null;
        // The 14-pixel inset on each side leaves room for the 7-pixel sun and moon drawn just
        // beyond the bar's ends. The rect is zero-height: only its line matters.
        return new Rect(CameraBar.x(screenWidth) + 14, CameraBar.top(screenHeight) - 6,
            CameraBar.width() - 28, 0);
    }

    /** Inverse of drawing: the day-tick, rounded to ten ticks, nearest a mouse x along the bar. */
    public static int tickAt(Rect bar, double mouseX) {
        // The clamp keeps clicks past either end on the scale. A click a third of the way along
        // gives 8000; half-way gives 12000.
        double t = Math.max(0, Math.min(1, (mouseX - bar.x()) / bar.w()));
        return TimeMath.dayTicks(Math.round(t * TimeMath.DAY / 10) * 10L);
    }

    public static void draw(GuiGraphicsExtractor g, int dayTicks, boolean overridden, float alpha) {
        Font font = Minecraft.getInstance().font;
        Rect bar = bar(g.guiWidth(), g.guiHeight());
        if (bar == null) return;
        double y = bar.y();

        double x1 = bar.x(), x2 = bar.right();
        Draw.line(g, x1, y, x2, y, Draw.argb(alpha * 0.5f, 0xFFFFFF));

        // Flag the golden and blue hours so they're findable by eye.
        band(g, bar, GOLDEN, Draw.argb(alpha * 0.8f, GOLD));
        band(g, bar, BLUE_HOUR, Draw.argb(alpha * 0.8f, BLUE));

        // Quarter ticks with their hour, so the scale says what it measures.
        int dim = Draw.argb(alpha * 0.7f, 0xFFFFFF);
        for (int m : MARKS) {
            double x = x(bar, m);
            Draw.line(g, x, y - 2, x, y + 2, dim);
            // Takes the first two characters as the hour, so format must return at least two.
            String label = TimeMath.format(m).substring(0, 2);
            int i = (int) Math.round(x - font.width(label) / 2.0);
            g.text(font, label, i, (int) (y - 3 - font.lineHeight), dim, false);
        }
        // Sun at the start of the scale, moon at its end.
        Draw.sprite(g, "sun", x1 - 12, y - 3, 7, 7, dim);
        Draw.sprite(g, "moon", x2 + 5, y - 3, 7, 7, dim);

        // The handle, in gold when the time is overridden.
        int handle = Draw.argb(alpha, overridden ? GOLD : 0xFFFFFF);
        double hx = x(bar, dayTicks);
        // The handle is 2 pixels wide and 8 tall, centred on the bar line.
        Draw.rect(g, hx - 1, y - 4, hx + 1, y + 4, handle);
    }

    private static void band(GuiGraphicsExtractor g, Rect bar, int[][] ranges, int color) {
        for (int[] r : ranges) {
            Draw.rect(g, x(bar, r[0]), bar.y() - 1, x(bar, r[1]), bar.y() + 1, color);
        }
    }

    /** @return the screen x of a day-tick. */
    private static double x(Rect bar, int dayTicks) {
        // On a 200-pixel bar, tick 6000 maps to 50 pixels from the left end.
        return bar.x() + bar.w() * dayTicks / TimeMath.DAY;
    }
}

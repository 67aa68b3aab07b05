package io.github.ralsavia.craftography.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * The shared toolbox for HUDs: the print palette, device-pixel strokes and
 * the viewfinder sprites.
 */
public final class Draw
{
    /** The dark ink of printed legends. */
    public static final int PRINT = 0x2B2622;
    /** The lighter shade drawn under the ink for engraved double-strike text. */
    public static final int PRINT_LIGHT = 0x7A736C;

    private Draw()
    {
    }

    /** A viewfinder sprite. */
    public static Identifier sprite(String name)
    {
        return Identifier.fromNamespaceAndPath("craftography", "viewfinder/" + name);
    }

    /** A sprite from the camera folder, blitted at a whole-pixel position. */
    public static void camera(GuiGraphicsExtractor g, String name, double x, double y, int w, int h, int argb)
    {
        // The int casts truncate the origin to whole GUI pixels, unlike sprite(), which keeps
        // fractions.
        g.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.fromNamespaceAndPath("craftography", "camera/" + name), (int) x, (int) y, w, h, argb);
    }

    /** Sprite blit at an exact (possibly fractional) origin via pose translation. */
    public static void sprite(GuiGraphicsExtractor g, String name, double x, double y, int w, int h, int argb)
    {
        g.pose().pushMatrix();
        // Translating the pose instead of passing int coordinates keeps a fractional origin.
        g.pose().translate((float) x, (float) y);
        g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite(name), 0, 0, w, h, argb);
        // Popping restores the caller's transform.
        g.pose().popMatrix();
    }

    /** ARGB with the given alpha, clamped to 0..1. */
    public static int argb(float alpha, int rgb)
    {
        // Alpha is clamped before scaling: 0.6 gives 153. The mask drops any alpha bits already in
        // rgb.
        int a = Math.round(Easing.clamp01(alpha) * 255);
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    /** One device pixel in GUI units, for hairline geometry. */
    public static float pixel()
    {
        // Example: GUI scale 3 gives 1/3.
        return 1 / (float) Minecraft.getInstance().getWindow().getGuiScale();
    }

    private static int thickness(int scale)
    {
        // Scale 1, 2 and 3 give 1 device pixel. Scale 4 gives 2.
        return Math.max(1, scale / 2);
    }

    /**
     * A line in GUI coordinates, drawn in device pixels as a rotated fill
     * half the GUI scale thick (at least one device pixel).
     */
    public static void line(GuiGraphicsExtractor g, double x1, double y1, double x2, double y2, int argb)
    {
        int s = Minecraft.getInstance().getWindow().getGuiScale(); // integer GUI scale
        double dx = (x2 - x1) * s, dy = (y2 - y1) * s;
        // Length in device pixels. A line shorter than half a device pixel rounds to 0 and is
        // skipped.
        int len = (int) Math.round(Math.hypot(dx, dy));

        if (len == 0)
        {
            return;
        }

        int t = thickness(s);

        g.pose().pushMatrix();
        // After scaling by 1/s, fill's int coordinates are whole device pixels.
        g.pose().scale(1F / s, 1F / s);
        g.pose().translate((float) (x1 * s), (float) (y1 * s));
        // Rotating after translating turns the fill about the line's start point.
        g.pose().rotate((float) Math.atan2(dy, dx));
        // Centred on the line for even thickness. With t 1, -t/2 is 0 in integer division, so the
        // one-pixel fill lies just below the line.
        g.fill(0, -t / 2, len, -t / 2 + t, argb);
        g.pose().popMatrix();
    }

    /**
     * A filled rect in GUI coordinates with edges snapped to whole device
     * pixels — the same scaling as {@link #line}, without the rotation.
     */
    public static void rect(GuiGraphicsExtractor g, double x1, double y1, double x2, double y2, int argb)
    {
        int s = Minecraft.getInstance().getWindow().getGuiScale();

        g.pose().pushMatrix();
        g.pose().scale(1F / s, 1F / s);
        // Each edge is rounded on its own, so the size in device pixels can differ by one from the
        // exact width.
        g.fill((int) Math.round(x1 * s), (int) Math.round(y1 * s), (int) Math.round(x2 * s), (int) Math.round(y2 * s), argb);
        g.pose().popMatrix();
    }

    /** Engraved double-strike: the light pass one pixel down, the ink on top. */
    public static void engraved(GuiGraphicsExtractor g, String text, double x, double y)
    {
        Font font = Minecraft.getInstance().font;
        // The light pass is drawn first so the ink covers it, leaving only the lower edge showing.
        g.text(font, text, (int) x, (int) y + 1, argb(1, PRINT_LIGHT), false);
        g.text(font, text, (int) x, (int) y, argb(1, PRINT), false);
    }
}

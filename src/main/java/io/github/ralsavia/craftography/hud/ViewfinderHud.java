package io.github.ralsavia.craftography.hud;

import io.github.ralsavia.craftography.CameraMode;
import io.github.ralsavia.craftography.CameraSettings;
import io.github.ralsavia.craftography.capture.Shutter;
import io.github.ralsavia.craftography.render.Meter;
import io.github.ralsavia.craftography.util.Draw;
import io.github.ralsavia.craftography.util.Rect;
import io.github.ralsavia.craftography.util.TimeMath;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Draws the viewfinder HUD: decides which frame is live now, gathers the values the widgets
 * need, and paints them. The widgets themselves are the classes beside this one.
 */
public final class ViewfinderHud {

    private ViewfinderHud() {}

    /** The frame for this instant: the full screen eased toward the chosen aspect as the camera comes up. */
    public static Rect currentFrame(double screenWidth, double screenHeight) {
        Rect full = new Rect(0, 0, screenWidth, screenHeight);
        Rect band = AspectMask.frame(screenWidth, screenHeight, CameraSettings.get().aspect);
        // At progress 0 this is the full screen, and at 1 it is the aspect band; between the two
        // it is interpolated.
        return full.lerp(band, CameraMode.progress());
    }

    /** @return the day-tick the world is showing: the time override if set, else the server clock. */
    public static int visibleDayTicks(CameraSettings s) {
        // A negative timeOfDay means no override.
        return s.timeOfDay >= 0 ? s.timeOfDay : TimeMath.dayTicks(CameraMode.serverClockTicks);
    }

    public static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        CameraSettings s = CameraSettings.get();
        float p = CameraMode.progress();

        Rect f = currentFrame(g.guiWidth(), g.guiHeight());
        // Every alpha is scaled by p, so the whole HUD fades in as the camera comes up and is
        // invisible at 0.
        AspectMask.draw(g, f, s.aspect != CameraSettings.Aspect.FREE, s.maskOpacity * p, 0.9f * p, p);
        GuideOverlay.draw(g, f, s.guide, s.guideOpacity * p);
        if (s.histogram) histogram(g, f, p);
        double mm = CameraMode.focalLength();
        int time = visibleDayTicks(s);
        TimeBar.draw(g, time, s.timeOfDay >= 0, p);
        CameraBar.draw(g, s, mm, time, p);
        // Drawn last so the shutter effect paints over everything else.
        Shutter.draw(g, f);
    }

    /** Histogram from the meter, in the frame's bottom-left corner. */
    private static void histogram(GuiGraphicsExtractor g, Rect f, float alpha) {
        float[] bins = Meter.histogram();
        // Each bin is one pixel wide. A bin value of 1 fills the full 20 pixels of height.
        double x = f.x() + 14, bottom = f.bottom() - 6, h = 20;
        // A dark backing panel with a 2-pixel margin around the bars.
        Draw.rect(g, x - 2, bottom - h - 2, x + bins.length + 2, bottom + 2, Draw.argb(0.45f * alpha, 0));
        int bar = Draw.argb(0.8f * alpha, 0xFFFFFF);
        for (int i = 0; i < bins.length; i++) {
            Draw.rect(g, x + i, bottom - bins[i] * h, x + i + 1, bottom, bar);
        }
    }
}

/*
 * Checks that an open camera runs the lens passes without printed errors and feeds the meter and
 * the HUD histogram, and that the exposure gain and white balance formulas leave the image
 * unchanged at their default settings.
 */
package io.github.ralsavia.craftography;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.ralsavia.craftography.hud.AspectMask;
import io.github.ralsavia.craftography.render.Meter;
import io.github.ralsavia.craftography.util.ExposureMath;
import io.github.ralsavia.craftography.util.Rect;

import org.junit.jupiter.api.Test;

class LensEffectsTest {
    @Test
    void everyFrameRunsTheLensPassesAndFeedsTheMeterShownOnTheHud() {
        Game.fresh();
        CameraSettings.get().peaking = true;
        CameraSettings.get().histogram = true;
        String out = Game.run("key F7", "wait 600");
        assertFalse(out.contains("error"), out);
        assertFalse(Double.isNaN(Meter.level()));
        // The sample frame is black here (a pass draws nothing), so the darkest bin is full.
        assertEquals(1f, Meter.histogram()[0]);
        Rect f = AspectMask.frame(427, 240, CameraSettings.Aspect.R3_2);
        // The pixel sits 14 GUI units right of the frame's left edge and 6 above its bottom,
        // doubled into framebuffer pixels, with y moved 4 more pixels up.
        int x = (int) Math.round((f.x() + 14) * 2), y = (int) (f.bottom() - 6) * 2 - 4;
        // 600 of at most 765 means a nearly white pixel.
        assertTrue(Game.brightness(x, y) > 600, "bar " + Game.brightness(x, y));
        // Four pixels to the right lies the backing, which must be darker than a point well inside
        // the frame.
        assertTrue(Game.brightness(x + 4, y) < Game.brightness(x + 40, (int) (f.bottom() - 40) * 2), "backing");
    }

    @Test
    void exposureGainAndWhiteBalanceAreNeutralAtTheDefaults() {
        assertEquals(1, ExposureMath.gain(5.6, 1 / 125.0, 100), 1e-9);
        // Doubling the ISO doubles the gain; at f/8 the gain is (5.6 / 8)² ≈ 0.49, within 0.02 of
        // 0.5.
        assertEquals(2, ExposureMath.gain(5.6, 1 / 125.0, 200), 1e-9);
        assertEquals(0.5, ExposureMath.gain(8, 1 / 125.0, 100), 0.02);
        double[] wb = ExposureMath.whiteBalance(6500, 0);
        assertEquals(1, wb[0], 1e-9);
        assertEquals(1, wb[2], 1e-9);
        // At 6500 K and no tint both red and blue multipliers are 1; a lower temperature raises
        // the blue one.
        assertTrue(ExposureMath.whiteBalance(3000, 0)[2] > 1, "warm light gets more blue");
    }
}

/*
 * Checks scroll zoom on the open camera, the FOV easing to the lens, mouse turning scaled by lens
 * and roll, and LensMath.zoom's stops and limits.
 */
package io.github.ralsavia.craftography;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.ralsavia.craftography.util.LensMath;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ZoomTest {
    @BeforeEach
    void fresh() {
        Game.fresh();
        Game.open();
    }

    @Test
    void scrollZoomsAndTheFovGlidesToTheLens() {
        Game.run("scroll 1", "wait 600");
        assertEquals(35 * 1.08, CameraSettings.get().focalLength, 1e-9);
        assertEquals(LensMath.vfov(35 * 1.08), Game.status("fov"), 0.05);
        // Five notches would pass 50 mm: the zoom stops there.
        Game.run("scroll 5");
        assertEquals(50, CameraSettings.get().focalLength);
        // With shift held, four notches pass 50 but give only one 1.08 step, to 54 mm.
        Game.run("down LSHIFT", "scroll 4", "up LSHIFT");
        assertEquals(50 * 1.08, CameraSettings.get().focalLength, 1e-9);
        Game.run("click 2", "wait 600");
        assertEquals(35, CameraSettings.get().focalLength);
        assertEquals(LensMath.vfov(35), Game.status("fov"), 0.05);
    }

    @Test
    void mouseTurnsLessAtLongLensesAndFollowsTheRoll() {
        Game.run("move 100 0", "wait 100");
        // This is the tangent of half the lens FOV over that of half 70 degrees. Near 37.85
        // degrees at 35 mm it is about 0.49, so the turn is about 7.3 degrees.
        double factor = Math.tan(Math.toRadians(LensMath.vfov(35)) / 2) / Math.tan(Math.toRadians(35));
        assertEquals(15 * factor, Minecraft.getInstance().player.getYRot(), 0.05);
        // Rolled a quarter turn, sideways motion turns the pitch.
        CameraSettings.get().roll = 90;
        Game.run("wait 600", "move 100 0", "wait 100");
        assertEquals(15 * factor, Minecraft.getInstance().player.getXRot(), 0.1);
    }

    @Test
    void zoomStopsOnPresetsAndHoldsTheRange() {
        // 32 × 1.08 × 1.08 is 37.3, which is past 35, so the zoom stops at 35. From 30, four steps
        // down reach 22.1 and stop at 24.
        assertEquals(35, LensMath.zoom(32, 2));
        assertEquals(35 / 1.08, LensMath.zoom(35, -1), 1e-9);
        assertEquals(24, LensMath.zoom(30, -4));
        // 180 × 1.08³ is 226.7, which clamps to 200. From 11, five steps down fall under 10, which
        // clamps to 10.
        assertEquals(200, LensMath.zoom(180, 3));
        assertEquals(200, LensMath.zoom(200, 3));
        assertEquals(10, LensMath.zoom(11, -5));
    }
}

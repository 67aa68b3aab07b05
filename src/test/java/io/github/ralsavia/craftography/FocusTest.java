/*
 * Checks the autofocus distance: it eases toward the measured ground distance, reads 1000 when a
 * 256-block ray finds nothing, counts the player's own body only from the tripod view, and yields
 * to the manual focus dial. Positions come from /tp commands with yaw and pitch; 1.62 is the
 * distance from the eye straight down to the ground in this test level.
 */
package io.github.ralsavia.craftography;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.ralsavia.craftography.hud.DialBank;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FocusTest {
    private Minecraft mc;

    @BeforeEach
    void fresh() {
        mc = Game.fresh();
        Game.open();
    }

    @Test
    void autofocusEasesToTheGroundBelow() {
        Game.run("/tp 0.5 64 0.5 0 90", "wait 100");
        double first = Autofocus.distance();
        // 100 ms after looking down, the distance must be between 1.62 and 1000, neither unchanged
        // nor already settled.
        assertTrue(first > 1.62 && first < 1000, "easing: " + first);
        Game.run("wait 1000");
        assertEquals(1.62, Autofocus.distance(), 1e-6);
    }

    @Test
    void nothingWithinRangeReadsAsInfinity() {
        // Level: the sky. Slightly down: ground about 300 blocks out, past the 256-block ray.
        Game.run("/tp 0.5 64 0.5 0 0");
        assertEquals(1000, Autofocus.measure(mc));
        Game.run("/tp 0.5 64 0.5 0 0.3", "wait 60");
        assertEquals(1000, Autofocus.measure(mc));
        Game.run("/tp 0.5 64 0.5 0 1", "wait 60");
        // Pitched 1° down, the ray meets the ground 1.62 / sin(1°), about 92.8 blocks out, within
        // the ray's range.
        assertEquals(1.62 / Math.sin(Math.toRadians(1)), Autofocus.measure(mc), 0.01);
    }

    @Test
    void theOwnBodyCountsOnlyFromTheTripod() {
        // Standing 3 blocks ahead of the tripod, in its line of sight.
        Game.run("/tp 0.5 64 0.5 0 0", "wait 60", "key F9", "/tp 0.5 64 3.5 0 0", "wait 60");
        // From the tripod the ray meets the player's body 2.7 blocks ahead; toggling the tripod
        // off with F9 returns to the player's own eye, and the reading goes back to 1000.
        assertEquals(2.7, Autofocus.measure(mc), 1e-6);
        Game.run("key F9", "wait 60");
        assertEquals(1000, Autofocus.measure(mc));
    }

    @Test
    void turningTheFocusDialGoesManualAndResetOrTheAfDialGoBack() {
        while (DialBank.page() != DialBank.Page.FOCUS) DialBank.nextPage();
        DialBank.get(0).step().accept(-1);
        assertFalse(CameraSettings.get().autofocus);
        // One step down from the 1000 (infinity) setting divides it by 1.15, giving about 869.6,
        // and turns autofocus off.
        assertEquals(1000 / 1.15, Autofocus.distance(), 1e-9);
        DialBank.get(0).reset().run();
        assertTrue(CameraSettings.get().autofocus);
        // Dial 1 toggles autofocus, so two steps leave it on, as the reset just set it.
        DialBank.get(1).step().accept(1);
        DialBank.get(1).step().accept(1);
        assertTrue(CameraSettings.get().autofocus);
    }
}

/*
 * Checks that Alt-scroll rolls the view by the amount stored in CameraSettings and shown on the
 * status line, that the reset key levels it, and that addRoll snaps to level when it crosses or
 * nears zero and clamps to ±90 degrees.
 */
package io.github.ralsavia.craftography;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RollTest {
    @Test
    void altScrollRollsTheViewAndTheResetKeyLevelsIt() {
        Game.fresh();
        Game.open();
        // Three plain Alt-scroll steps and two more with Shift held together must total 3.2
        // degrees.
        Game.run("bind key.craftography.reset_roll R", "down LALT", "scroll 3", "down LSHIFT", "scroll 2",
                "up LSHIFT", "up LALT", "wait 600");
        assertEquals(3.2, CameraSettings.get().roll, 1e-9);
        assertEquals(3.2, Game.status("roll"), 0.02);
        Game.run("key R", "wait 600");
        assertEquals(0, CameraSettings.get().roll);
        assertEquals(0, Game.status("roll"), 0.02);
    }

    @Test
    void rollSnapsToLevelAndHoldsNinetyDegrees() {
        CameraSettings s = new CameraSettings();
        // From 0, a small 0.04 turn is kept.
        s.addRoll(0.04);
        assertEquals(0.04, s.roll, 1e-9);
        s.roll = 2;
        // From 2, a turn of −3 crosses level, so roll snaps to 0 instead of −1.
        s.addRoll(-3);
        assertEquals(0, s.roll);
        s.roll = 0.5;
        // 0.5 − 0.46 lands at 0.04 but now snaps to 0.
        s.addRoll(-0.46);
        assertEquals(0, s.roll);
        s.roll = 89;
        // 89 + 5 would be 94, which clamps to 90.
        s.addRoll(5);
        assertEquals(90, s.roll);
        s.roll = -89.5;
        s.addRoll(-1);
        assertEquals(-90, s.roll);
    }
}

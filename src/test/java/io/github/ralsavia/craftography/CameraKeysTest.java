/*
 * Checks that a key bound to the camera shutter keeps its ordinary game action while the camera is
 * closed, and becomes the shutter, with a click sound and no drop, once the camera is open.
 */
package io.github.ralsavia.craftography;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CameraKeysTest {
    @Test
    void aCameraKeyTakesItsPressFromTheGameKeyOnlyWhileTheCameraIsOpen() {
        Game.fresh();
        Game.run("bind key.craftography.shutter Q");
        String closed = Game.run("key Q", "wait 100");
        assertTrue(closed.contains("vanilla: drop"), closed);
        assertFalse(closed.contains("sound:"), closed);
        // The press made while closed is not kept for the opened camera.
        String opening = Game.run("key F7", "wait 450");
        // After the 450 ms opening ease, no sound means the Q press made while closed was not
        // replayed as a shutter press.
        assertFalse(opening.contains("sound:"), opening);

        String open = Game.run("key Q", "wait 100");
        assertFalse(open.contains("vanilla: drop"), open);
        assertTrue(open.contains("sound: minecraft:ui.button.click"), open);
    }
}

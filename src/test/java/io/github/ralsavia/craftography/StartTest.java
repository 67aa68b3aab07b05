/*
 * Starts the game from a JSON settings string and checks that its focal length loads, that twelve
 * key mappings share the mod's category, and that opening the camera hides the HUD.
 */
package io.github.ralsavia.craftography;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startLoadsSettingsRegistersKeysAndOpensTheCameraOnF7() {
        Minecraft mc = Game.start("{\"focalLength\": 50}");
        assertEquals(50, CameraSettings.get().focalLength);
        assertEquals(12, Arrays.stream(mc.options.keyMappings).filter(k -> k.getCategory() == CraftographyClient.CATEGORY).count());

        Game.run("/tp 0.5 64 0.5 0 0");
        // This is set after loading, so the FOV checked below comes from 35 mm, not the loaded 50.
        CameraSettings.get().focalLength = 35;
        Game.open();
        assertEquals(37.85, Game.status("fov"), 0.05);
        assertTrue(Main.status().contains("hud hidden"), Main.status());
    }
}

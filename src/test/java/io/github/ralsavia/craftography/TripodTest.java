/*
 * Checks that the tripod, toggled with F9 while the camera is open, holds the camera's position
 * and angles as the player moves. Closing the camera or replacing the level must release it.
 */
package io.github.ralsavia.craftography;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TripodTest {
    private Minecraft mc;

    @BeforeEach
    void fresh() {
        mc = Game.fresh();
        Game.run("/tp 0.5 64 0.5 30 10");
        Game.open();
    }

    @Test
    void tripodHoldsTheViewWhileThePlayerMovesAndTurns() {
        Game.run("key F9", "/tp 5.5 64 2.5 80 -20", "move 40 40", "wait 100");
        // The camera stays at the setup spot, 1.62 above the feet at y 64, detached from the
        // player.
        assertTrue(Main.status().contains("pos 0.50,65.62,0.50 detached true"), Main.status());
        assertEquals(30, Game.status("yaw"), 1e-6);
        assertEquals(10, Game.status("pitch"), 1e-6);
        // The player's yaw is 80 from the teleport plus 6 from the mouse move, so the player still
        // turns while the view holds.
        assertEquals(86, mc.player.getYRot(), 1e-3);
        CameraRenderState state = mc.gameRenderer.cameraState();
        // While the tripod holds, bob is 0 and hurtTime is -1 in the render state. Once it is
        // released, bob comes back.
        assertEquals(0, state.entityRenderState.bob);
        assertEquals(-1, state.entityRenderState.hurtTime);

        Game.run("key F9", "wait 100");
        assertFalse(Tripod.isActive());
        assertTrue(Main.status().contains("pos 5.50,65.62,2.50 detached false"), Main.status());
        assertTrue(state.entityRenderState.bob > 0);
    }

    @Test
    void closingTheCameraOrChangingLevelReleasesIt() {
        Game.run("key F9", "wait 60");
        Game.run("key F7", "wait 60");
        assertFalse(Tripod.isActive());

        Game.open();
        Game.run("key F9", "wait 60");
        assertTrue(Tripod.isActive());
        // Replacing the level object counts as changing level.
        mc.level = new ClientLevel(mc.player, 0);
        Game.run("wait 60");
        assertFalse(Tripod.isActive());
    }
}

package io.github.ralsavia.craftography;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.ralsavia.craftography.hud.AspectMask;
import io.github.ralsavia.craftography.hud.CameraBar;
import io.github.ralsavia.craftography.util.Rect;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ViewfinderTest {
    @BeforeEach
    void fresh() {
        Game.fresh();
    }

    @Test
    void toggleEasesTheViewfinderInAndOutAndHidesTheHud() {
        // Once open and closed, so the first frames' loading doesn't stall the ease measured below.
        Game.run("key F7", "wait 450", "key F7", "wait 450");
        int sky = Game.brightness(20, 20);
        Game.run("key F7", "wait 200");
        double fov = Game.status("fov");
        assertTrue(fov > 38 && fov < 69, "mid-ease fov " + fov);
        Game.run("wait 300");
        assertTrue(Main.status().contains("hud hidden"));
        // The mask darkens what lies outside the 3:2 frame, and the thirds cross the frame.
        assertTrue(Game.brightness(20, 20) < sky / 2, "masked");
        Rect f = AspectMask.frame(427, 240, CameraSettings.Aspect.R3_2).scale(2);
        int y = (int) (f.y() + 10), line = (int) Math.round(f.x() + f.w() / 3);
        int lineMax = Math.max(Game.brightness(line - 1, y), Game.brightness(line, y));
        assertTrue(lineMax > Game.brightness(line + 6, y) + 60, "guide line");

        Game.run("key F7", "wait 400");
        assertTrue(Main.status().contains("hud shown"));
        assertEquals(sky, Game.brightness(20, 20), 12);
    }

    @Test
    void leavingTheWorldClosesAtOnce() {
        Game.open();
        Game.run("/leave", "wait 60");
        assertFalse(CameraMode.isActive());
        Game.run("/join", "wait 60");
        assertEquals(70, Game.status("fov"), 0.01);
    }

    @Test
    void frameAndBarLayoutInTheWideAndNarrowCases() {
        // Wide: height-limited, centred sideways, ending 16 above the band over the bar.
        Rect wide = AspectMask.frame(427, 240, CameraSettings.Aspect.R3_2);
        assertEquals(new Rect(75.5, 8, 276, 184), wide);
        assertTrue(CameraBar.wide(427));
        assertEquals(CameraBar.top(240) + 18 - 22, CameraBar.dial(0, 427, 240).y());
        // Narrow: the dials sit above the bar, the band rises, and a tall ratio is width-limited.
        assertFalse(CameraBar.wide(400));
        assertEquals(CameraBar.top(240) - 25, CameraBar.dial(0, 400, 240).y());
        Rect narrow = AspectMask.frame(400, 240, CameraSettings.Aspect.R239_1);
        assertEquals(376, narrow.w(), 1e-9);
        assertEquals(376 / 2.39, narrow.h(), 1e-9);
        // Free takes the whole area.
        assertEquals(new Rect(12, 8, 403, 184), AspectMask.frame(427, 240, CameraSettings.Aspect.FREE));
        // The bar's items are laid out left to right with a pixel between them.
        Rect zoom = CameraBar.area(CameraBar.Item.ZOOM, 427, 240);
        assertEquals(zoom.right() + 1, CameraBar.area(CameraBar.Item.GUIDE, 427, 240).x());
    }
}

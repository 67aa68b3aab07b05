/*
 * Drives the camera controls screen through typed pointer, key and scroll commands and reads the
 * results back from CameraSettings, DialBank and the printed screen title. Each test starts from a
 * fresh level with the camera open, the screen shown by F8 and the dial bank on its EXPOSURE page,
 * so dial indices 0 and 1 mean the exposure dials unless a test pages on. Positions come from the
 * same layout helpers the screen uses (CameraBar, TimeBar), computed for 427 × 240 GUI units.
 */
package io.github.ralsavia.craftography;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.ralsavia.craftography.hud.CameraBar;
import io.github.ralsavia.craftography.hud.DialBank;
import io.github.ralsavia.craftography.hud.TimeBar;
import io.github.ralsavia.craftography.util.Rect;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ControlsScreenTest {
    @BeforeEach
    void fresh() {
        Game.fresh();
        Game.open();
        Game.run("key F8", "wait 60");
        while (DialBank.page() != DialBank.Page.EXPOSURE) DialBank.nextPage();
    }

    /**
     * Builds a pointer command at the centre of r; a rect at (10, 20) sized 30 × 10 gives "pointer
     * 25.0 25.0".
     */
    private static String at(Rect r) {
        return "pointer " + (r.x() + r.w() / 2) + " " + (r.y() + r.h() / 2);
    }

    private static String at(CameraBar.Item item) {
        return at(CameraBar.area(item, 427, 240));
    }

    @Test
    void f8OpensAndClosesItAndTheHeldPanelKeyKeepsItOpenUntilLetGo() {
        assertEquals("Camera controls", Game.screen());
        Game.run("key F8", "wait 60");
        assertEquals("none", Game.screen());
        Game.run("bind key.craftography.panel G", "down G", "wait 200");
        assertEquals("Camera panel", Game.screen());
        Game.run("up G", "wait 60");
        assertEquals("none", Game.screen());
    }

    @Test
    void barItemsWorkByClickDragScrollAndDoubleClick() {
        Game.run(at(CameraBar.Item.GUIDE), "click 0", "wait 300");
        assertEquals(CameraSettings.Guide.PHI, CameraSettings.get().guide);
        Game.run(at(CameraBar.Item.ZOOM), "press 0", "move 15 0", "release 0", "wait 300");
        // The expected value is two zoom steps of ×1.08 from the 35 mm default, about 40.8 mm, for
        // a 15-unit drag.
        assertEquals(35 * 1.08 * 1.08, CameraSettings.get().focalLength, 1e-9);
        Game.run(at(CameraBar.Item.ROLL), "scroll 2", "click 0", at(CameraBar.Item.ZOOM), "click 0");
        assertEquals(2, CameraSettings.get().roll, "a double-click on another control is a press");
        // This click follows the one on ZOOM with no wait between, so it is the double-click that
        // puts the focal length back to 35.
        Game.run("click 0");
        assertEquals(35, CameraSettings.get().focalLength);
    }

    @Test
    void dialsStepByDragScrollAndClickAcrossSixPages() {
        // From the default ISO 100, the 13-unit drag and one scroll step together must land on
        // 200.
        Game.run(at(CameraBar.dial(0, 427, 240)), "press 0", "move 13 0", "release 0", "scroll 1", "wait 300");
        assertEquals(200, CameraSettings.get().iso);
        List<DialBank.Page> pages = new ArrayList<>();
        // Six MENU clicks visit every page once, starting from the page after EXPOSURE and ending
        // back on it.
        for (int i = 0; i < 6; i++) {
            Game.run(at(CameraBar.Item.MENU), "click 0", "wait 300");
            pages.add(DialBank.page());
        }
        assertEquals(List.of(DialBank.Page.COLOUR, DialBank.Page.FOCUS, DialBank.Page.VIEW, DialBank.Page.SCENE,
                DialBank.Page.PHOTO, DialBank.Page.EXPOSURE), pages);
        // Two steps from EXPOSURE reach FOCUS (EXPOSURE, COLOUR, FOCUS), where dial 1 turns
        // autofocus on and off.
        DialBank.nextPage();
        DialBank.nextPage();
        // The autofocus dial has no reset: a click steps it.
        Game.run(at(CameraBar.dial(1, 427, 240)), "click 0");
        assertFalse(CameraSettings.get().autofocus);
    }

    @Test
    void theTimeSliderSnapsDragsAndScrolls() {
        Rect bar = TimeBar.bar(427, 240);
        // The bar spans 24000 ticks, so a click 12345/24000 of its width from the left edge asks
        // for tick 12345, which snaps to 12350.
        Game.run("pointer " + (bar.x() + bar.w() * 12345 / 24000.0) + " " + bar.y(), "click 0");
        assertEquals(12350, CameraSettings.get().timeOfDay);
        // Two scroll steps move 12350 to 12550, 100 ticks per step.
        Game.run("scroll 2");
        assertEquals(12550, CameraSettings.get().timeOfDay);
        // A 400-unit drag left runs past the start of the bar, so the time clamps to 0.
        Game.run("wait 300", "press 0", "move -400 0", "release 0");
        assertEquals(0, CameraSettings.get().timeOfDay);
    }

    @Test
    void tooltipsNameTheActionAndItsKey() {
        Rect tripod = CameraBar.area(CameraBar.Item.TRIPOD, 427, 240);
        // Sampling 2 units inside the item's top-left corner keeps the pointer within its area.
        assertEquals(List.of("Tripod [F9]", "OFF"), Game.capture((int) tripod.x() + 2, (int) tripod.y() + 2).tooltip);
        Rect iso = CameraBar.dial(0, 427, 240);
        assertEquals("Sensitivity", Game.capture((int) iso.x() + 2, (int) iso.y() + 2).tooltip.get(0));
    }

    @Test
    void theToggleKeyClosesTheCameraWhileOtherCameraKeysKeepWorking() {
        // The guide key still acts while the controls screen is open, turning the default THIRDS
        // guide into PHI.
        Game.run("bind key.craftography.guide G", "key G");
        assertEquals(CameraSettings.Guide.PHI, CameraSettings.get().guide);
        assertEquals("Camera controls", Game.screen());
        Game.run("key F7", "wait 60");
        assertEquals("none", Game.screen());
        assertFalse(CameraMode.isOpen());
    }

    @Test
    void closingSavesTheSettings() throws IOException {
        Game.run(at(CameraBar.dial(0, 427, 240)), "scroll 1");
        // One scroll step on the ISO dial gives 125, which reaches the file only once ESCAPE
        // closes the screen.
        assertFalse(Files.readString(Game.dir.resolve("config/craftography.json")).contains("\"iso\": 125"));
        Game.run("key ESCAPE");
        assertTrue(Files.readString(Game.dir.resolve("config/craftography.json")).contains("\"iso\": 125"));
    }
}

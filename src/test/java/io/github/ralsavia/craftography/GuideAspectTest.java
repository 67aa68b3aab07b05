/*
 * Checks that the guide and aspect keys cycle through every value and wrap, and that the two
 * VIEW-page opacity dials move in 0.05 steps, clamp to 0..1 and reset.
 */
package io.github.ralsavia.craftography;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.ralsavia.craftography.hud.DialBank;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class GuideAspectTest {
    @Test
    void keysCycleTheGuideAndTheAspectAndWrap() {
        Game.fresh();
        Game.open();
        Game.run("bind key.craftography.guide G", "bind key.craftography.aspect H");
        List<CameraSettings.Guide> guides = new ArrayList<>();
        List<CameraSettings.Aspect> aspects = new ArrayList<>();
        // Starting from the THIRDS and R3_2 defaults, eight presses wrap the six guides after six
        // and the eight aspects after eight.
        for (int i = 0; i < 8; i++) {
            Game.run("key G", "key H", "wait 60");
            guides.add(CameraSettings.get().guide);
            aspects.add(CameraSettings.get().aspect);
        }
        assertEquals(List.of("PHI", "CENTER", "DIAGONALS", "QUARTERS", "NONE", "THIRDS", "PHI", "CENTER"),
                guides.stream().map(Enum::name).toList());
        assertEquals(List.of("R4_3", "R1_1", "R4_5", "R9_16", "R239_1", "FREE", "R16_9", "R3_2"),
                aspects.stream().map(Enum::name).toList());
    }

    @Test
    void opacityDialsStepByFivePercentWithinZeroAndOne() {
        Game.fresh();
        while (DialBank.page() != DialBank.Page.VIEW) DialBank.nextPage();
        // Two steps of 0.05 down from the 0.75 default give 0.65.
        DialBank.get(0).step().accept(-2);
        assertEquals(0.65f, CameraSettings.get().maskOpacity, 1e-6);
        // Twenty steps up ask for far more than the range allows, so the value stays at 1.
        DialBank.get(1).step().accept(20);
        assertEquals(1f, CameraSettings.get().guideOpacity);
        DialBank.get(0).reset().run();
        assertEquals(0.75f, CameraSettings.get().maskOpacity);
    }
}

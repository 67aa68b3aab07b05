/*
 * Checks how the open camera overrides the shown time of day, moon phase and weather, and which
 * overrides remain after it closes. Each game test starts a fresh game at world time 30000 with
 * the camera open. The last test calls TimeMath.visible directly, with no game.
 */
package io.github.ralsavia.craftography;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.ralsavia.craftography.hud.DialBank;
import io.github.ralsavia.craftography.util.TimeMath;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TimeWeatherTest {
    private Minecraft mc;

    @BeforeEach
    void fresh() {
        mc = Game.fresh();
        Game.run("/time set 30000");
        Game.open();
    }

    @Test
    void ctrlScrollScrubsTheShownTimeAndTheServerTimeKeyReturnsIt() {
        int sky = Game.brightness(427, 100);
        double world = Game.status("time");
        Game.run("down LCONTROL", "scroll 5", "down LSHIFT", "scroll -2", "up LSHIFT", "up LCONTROL", "wait 60");
        assertEquals(world + 480, Game.status("time"));
        // 30000 ticks lies a quarter into day 1 at 24000 ticks a day, and the net 480 ticks of the
        // two scrolls keep it there.
        assertEquals(1, Game.status("day"));
        Game.run("down LCONTROL", "scroll 120", "up LCONTROL", "wait 60");
        assertTrue(Game.brightness(427, 100) < sky / 2, "night sky");
        Game.run("bind key.craftography.server_time T", "key T", "wait 60");
        // The server-time key drops the scrub, and the shown time returns to TimeMath.dayTicks of
        // the server clock, which has kept running past the starting value.
        assertEquals(TimeMath.dayTicks(CameraMode.serverClockTicks), Game.status("time"));
        assertTrue(Game.status("time") > world);
    }

    @Test
    void theMoonDialPinsAPhaseAndKeepHoldsTheOverridesWhileClosed() {
        while (DialBank.page() != DialBank.Page.SCENE) DialBank.nextPage();
        // Stepping the scene page's first dial by 4 must show moon phase 3 together with day 3.
        DialBank.get(0).step().accept(4);
        Game.run("wait 60");
        assertEquals(3, Game.status("moon"));
        assertEquals(3, Game.status("day"));

        Game.run("key F7", "wait 450");
        assertEquals(1, Game.status("moon"));
        DialBank.get(1).step().accept(1);
        assertTrue(CameraSettings.get().lockTimeWeather);
        Game.run("wait 60");
        assertEquals(3, Game.status("moon"));
    }

    @Test
    void theWeatherKeyCyclesTheLevelsUntilTheCameraCloses() {
        Game.run("/weather rain", "bind key.craftography.weather W");
        List<String> levels = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            levels.add(Game.status("rain") + "/" + Game.status("thunder"));
            Game.run("key W", "wait 60");
        }
        assertEquals(List.of("1.0/0.0", "0.0/0.0", "1.0/0.0", "1.0/1.0"), levels);
        Game.run("key F7", "wait 450");
        // After closing, the world's own rain shows again, without the thunder that the last press
        // added.
        assertEquals(1, Game.status("rain"));
        assertEquals(0, Game.status("thunder"));
    }

    @Test
    void onlyTheOverworldClockIsRemapped() {
        CameraSettings.get().timeOfDay = 100;
        long other = mc.level.clockManager().clock(Identifier.withDefaultNamespace("other")).totalTicks();
        Game.run("wait 60");
        assertEquals(100, Game.status("time"));
        assertTrue(mc.level.clockManager().clock(Identifier.withDefaultNamespace("other")).totalTicks() > other);
    }

    @Test
    void visibleTimeKeepsTheDayOrMovesItToThePinnedPhase() {
        assertEquals(13 * 24000 + 500, TimeMath.visible(13 * 24000 + 9000, 500, -1));
        assertEquals(13 * 24000 + 9000, TimeMath.visible(13 * 24000 + 9000, -1, -1));
        // With phase 2 pinned, day 13 moves back three days to day 10. The cases fit a phase of
        // day mod 8.
        assertEquals(10 * 24000 + 500, TimeMath.visible(13 * 24000 + 9000, 500, 2));
        // The total -15000 lies in day -1 at time 9000, so days below zero are floored. Pinning
        // phase 0 moves it back to day -8.
        assertEquals(-8 * 24000 + 9000, TimeMath.visible(-24000 + 9000, -1, 0));
    }
}

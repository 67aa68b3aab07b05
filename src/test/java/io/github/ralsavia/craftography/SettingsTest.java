/*
 * Checks how CameraSettings.load treats the JSON file: out-of-range numbers clamped, snapped or
 * reset, unknown or missing entries replaced by defaults, an unparsable file keeping every default
 * while logging a warning, and each change in game written back.
 */
package io.github.ralsavia.craftography;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class SettingsTest {
    private static Path file() {
        return Game.dir.resolve("config/craftography.json");
    }

    @Test
    void outOfRangeValuesAreClampedOrSnapped() throws IOException {
        Game.fresh();
        // Every number lies outside its accepted range or between allowed steps.
        Files.writeString(file(), """
                {"iso": 150, "aperture": -2, "shutter": 0.33, "focalLength": 500, "roll": -120, "maskOpacity": 2,
                 "selfTimer": 5, "photoScale": 9, "timeOfDay": 30000, "moonPhase": 9, "kelvin": 20000, "tint": -80,
                 "focusDistance": 0.1}""");
        CameraSettings.load();
        CameraSettings s = CameraSettings.get();
        // ISO 150 snaps to 160 and shutter 0.33 to 0.3; focal length, roll, opacity, scale,
        // kelvin, tint and focus distance clamp to the nearest limit; aperture goes back to 5.6
        // and self-timer to 0; time of day and moon phase become −1.
        assertEquals(160, s.iso);
        assertEquals(5.6, s.aperture);
        assertEquals(0.3, s.shutter);
        assertEquals(200, s.focalLength);
        assertEquals(-90, s.roll);
        assertEquals(1f, s.maskOpacity);
        assertEquals(0, s.selfTimer);
        assertEquals(6, s.photoScale);
        assertEquals(-1, s.timeOfDay);
        assertEquals(-1, s.moonPhase);
        assertEquals(10000, s.kelvin);
        assertEquals(-50, s.tint);
        assertEquals(0.3, s.focusDistance);
    }

    @Test
    void unknownOrMissingValuesFallBackToDefaults() throws IOException {
        Game.fresh();
        // An unknown enum name, a null and a wrong-typed value each fall back to their defaults
        // while the valid ISO is kept.
        Files.writeString(file(), "{\"guide\": \"SPIRAL\", \"weather\": null, \"colour\": 3, \"iso\": 400}");
        CameraSettings.load();
        CameraSettings s = CameraSettings.get();
        assertEquals(CameraSettings.Guide.THIRDS, s.guide);
        assertEquals(CameraSettings.Weather.SERVER, s.weather);
        assertEquals(CameraSettings.Aspect.R3_2, s.aspect);
        assertEquals(400, s.iso);
        assertEquals(35, s.focalLength);
    }

    @Test
    void anUnreadableFileKeepsTheDefaultsAndWarns() throws IOException {
        Game.fresh();
        // The JSON is cut off mid-object, so parsing fails.
        Files.writeString(file(), "{\"iso\": 400, ");
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard error is swapped out to catch the logged warning and restored in finally, even
        // if load throws.
        System.setErr(new PrintStream(printed, true));
        try {
            CameraSettings.load();
        } finally {
            System.setErr(err);
        }
        assertEquals(100, CameraSettings.get().iso);
        assertTrue(printed.toString().contains("WARN Craftography - Could not read"), printed.toString());
    }

    @Test
    void everyChangeWritesTheFile() throws IOException {
        Game.fresh();
        Game.open();
        // The guide key changes THIRDS to PHI, and the file must hold it without the camera being
        // closed.
        assertFalse(Files.readString(file()).contains("PHI"));
        Game.run("bind key.craftography.guide G", "key G", "wait 60");
        assertTrue(Files.readString(file()).contains("\"guide\": \"PHI\""));
    }
}

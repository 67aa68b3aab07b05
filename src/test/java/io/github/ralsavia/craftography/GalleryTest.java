/*
 * Checks the gallery screen over a folder of generated PNGs: its paged thumbnail grid with the
 * newest photo first, the detail view with focal length, aspect, pixel size and file time parsed
 * from each name, stepping between photos, opening the folder, and the ways back out. Photo age
 * comes from file modification times, not names, and the gallery is opened with the G key bound in
 * setup.
 */
package io.github.ralsavia.craftography;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.ralsavia.craftography.hud.CameraBar;
import io.github.ralsavia.craftography.util.Rect;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GalleryTest {
    private Minecraft mc;
    private Path dir;

    @BeforeEach
    void fresh() throws IOException {
        mc = Game.fresh();
        dir = Game.dir.resolve("screenshots/craftography");
        // fresh() deletes the photo folder, so it is created again before photos() writes into it.
        Files.createDirectories(dir);
        Game.run("bind key.craftography.gallery G");
    }

    /** Photo i, taken i seconds after the first. */
    private void photos(int count) throws IOException {
        // Photo i is named for second i and focal length 20 + i mm, and its modification time is i
        // seconds after a fixed instant, so photo 12 of 13 is the newest and photo 0 the oldest.
        for (int i = 0; i < count; i++) {
            Path file = dir.resolve(String.format("2026-01-01_10.00.%02d_%dmm_3x2.png", i, 20 + i));
            ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
            Files.setLastModifiedTime(file, FileTime.fromMillis(1_700_000_000_000L + i * 1000L));
        }
    }

    private static Identifier thumb(int i) {
        return Identifier.fromNamespaceAndPath("craftography", "gallery/thumb_" + i);
    }

    @Test
    void theGridShowsTheNewestFirstAndAClickOpensOneWithItsDetails() throws IOException {
        // With 13 photos, the first page's thumbnails run from 0 to 11 and thumbnail 12 is not
        // loaded yet, which also shows a page holds 12 photos.
        photos(13);
        Game.run("key G", "wait 400");
        assertEquals("Gallery", Game.screen());
        assertTrue(Game.capture(0, 0).texts.contains("Gallery  1/2"));
        assertNotNull(mc.getTextureManager().getTexture(thumb(11)));
        assertNull(mc.getTextureManager().getTexture(thumb(12)));

        // The first cell holds the newest photo, number 12 at 32 mm, shown as 1/13.
        Game.run("pointer 40 40", "click 0", "wait 300");
        Game.Capture open = Game.capture(0, 0);
        assertTrue(open.texts.contains("1/13   2026-01-01_10.00.12_32mm_3x2.png"), open.texts.toString());
        assertTrue(open.texts.contains("32 mm, 3:2, 64 × 36, 0.0 MB"), open.texts.toString());
        // The "Taken" line formats photo 12's modification time in the system zone.
        String taken = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault())
                .format(Instant.ofEpochMilli(1_700_000_012_000L));
        assertTrue(open.texts.contains("Taken " + taken), open.texts.toString());
        // RIGHT and one scroll step down each move one photo older, from 1/13 to 3/13, photo 10 at
        // 30 mm.
        Game.run("key RIGHT", "scroll -1", "wait 300");
        assertTrue(Game.capture(0, 0).texts.contains("3/13   2026-01-01_10.00.10_30mm_3x2.png"));
        // The 2/13 decode ended after 3/13 opened; going back shows its size, not "…".
        Game.run("key LEFT", "wait 300");
        assertTrue(Game.capture(0, 0).texts.contains("31 mm, 3:2, 64 × 36, 0.0 MB"));

        // The O key prints an open request for the photo folder.
        assertTrue(Game.run("key O").contains("open: " + dir));
        Game.run("key ESCAPE");
        assertTrue(Game.capture(0, 0).texts.contains("Gallery  1/2"));
        Game.run("key ESCAPE");
        assertEquals("none", Game.screen());
    }

    @Test
    void scrollingPagesAndANameOutsideThePatternShowsQuestionMarks() throws IOException {
        photos(13);
        // holiday.png does not match the name pattern, and photo 1's new name carries a 2.39x1
        // aspect and a _2 suffix.
        Files.move(dir.resolve("2026-01-01_10.00.00_20mm_3x2.png"), dir.resolve("holiday.png"));
        Files.move(dir.resolve("2026-01-01_10.00.01_21mm_3x2.png"), dir.resolve("2026-01-01_10.00.01_21mm_2.39x1_2.png"));
        // Scrolling one page down shows page 2, whose only thumbnail is number 12, the oldest
        // file, holiday.png.
        Game.run("key G", "wait 60", "scroll -1", "wait 300");
        assertTrue(Game.capture(0, 0).texts.contains("Gallery  2/2"));
        assertNotNull(mc.getTextureManager().getTexture(thumb(12)));
        Game.run("pointer 40 40", "click 0", "wait 300");
        assertTrue(Game.capture(0, 0).texts.contains("?, ?, 64 × 36, 0.0 MB"));
        // One step newer reaches the renamed photo 1, read as 21 mm and 2.39:1 despite its _2
        // suffix.
        Game.run("key LEFT", "wait 300");
        assertTrue(Game.capture(0, 0).texts.contains("21 mm, 2.39:1, 64 × 36, 0.0 MB"));
    }

    @Test
    void withNoPhotosItSaysSo() {
        Game.run("key G", "wait 60");
        assertTrue(Game.capture(0, 0).texts.contains("No photos yet: open the camera and press the shutter"));
    }

    @Test
    void fromTheBarItClosesBackToTheControls() {
        Game.open();
        Rect gallery = CameraBar.area(CameraBar.Item.GALLERY, 427, 240);
        // F8 shows the controls screen first, so the gallery opened from its bar returns to it on
        // ESCAPE.
        Game.run("key F8", "wait 60", "pointer " + (gallery.x() + 2) + " " + (gallery.y() + 2), "click 0");
        assertEquals("Gallery", Game.screen());
        Game.run("key ESCAPE");
        assertEquals("Camera controls", Game.screen());
    }
}

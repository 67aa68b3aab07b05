/*
 * Checks the shutter end to end: the click sound, saved PNGs named by date, focal length and
 * aspect, each cropped to the aspect frame, a free name with a numeric suffix, a failed save
 * reported in chat, larger photos from the size dial, and the self-timer's beeps and cancellation.
 * Saves finish on an I/O pool, so reads retry until the file decodes. Setup binds the shutter to
 * SPACE and the timer to T and opens the camera.
 */
package io.github.ralsavia.craftography;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.ralsavia.craftography.capture.Shutter;
import io.github.ralsavia.craftography.hud.AspectMask;
import io.github.ralsavia.craftography.util.Rect;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ShutterTest {
    private Minecraft mc;
    private Path photos;

    @BeforeEach
    void fresh() {
        mc = Game.fresh();
        photos = Game.dir.resolve("screenshots/craftography");
        Game.run("bind key.craftography.shutter SPACE", "bind key.craftography.timer T");
        Game.open();
    }

    private List<Path> photos() throws IOException {
        // Before the first save the photo folder may not exist; this reads as no photos.
        if (!Files.isDirectory(photos)) return List.of();
        try (Stream<Path> files = Files.list(photos)) {
            return files.sorted().toList();
        }
    }

    /** Reads a photo once the save on the I/O pool has written all of it. */
    private static BufferedImage read(Path file) throws IOException {
        // A null image or an IOException while the file is still being written starts another try
        // after 100 ms; the 50th try, about 5 s in, returns the null or rethrows.
        for (int tries = 1; ; tries++) {
            try {
                BufferedImage photo = ImageIO.read(file.toFile());
                if (photo != null || tries == 50) return photo;
            } catch (IOException e) {
                if (tries == 50) throw e;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
    }

    @Test
    void aPressClicksAndSavesTheFrameCroppedToTheAspect() throws IOException {
        String out = Game.run("key SPACE", "wait 300");
        assertTrue(out.contains("sound: minecraft:ui.button.click volume 0.6 pitch 1.9"), out);
        List<Path> saved = photos();
        assertEquals(1, saved.size());
        // The name is date_time, then 35mm for the default focal length, then 3x2 for the default
        // aspect.
        assertTrue(saved.get(0).getFileName().toString().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d_35mm_3x2\\.png"), saved.toString());
        BufferedImage photo = read(saved.get(0));
        // The frame in GUI units, doubled to pixels, gives the expected photo size.
        Rect f = AspectMask.frame(427, 240, CameraSettings.Aspect.R3_2).scale(2);
        assertEquals(Math.round(f.w()), photo.getWidth());
        assertEquals(Math.round(f.h()), photo.getHeight());
        // The horizon crosses the window's middle row; no HUD (the guide lines) in the photo.
        int horizon = 240 - (int) Math.round(f.y());
        assertNotEquals(photo.getRGB(10, horizon - 1), photo.getRGB(10, horizon + 1));
        // Two pixels on the same top row, one a third of the way across, match, so no guide line
        // was drawn into the photo.
        assertEquals(photo.getRGB(10, 10), photo.getRGB(photo.getWidth() / 3, 10));
        assertNotNull(mc.getTextureManager().getTexture(Identifier.fromNamespaceAndPath("craftography", "shutter_preview")));
    }

    @Test
    void eachAspectCropsToItsRatio() throws IOException {
        for (CameraSettings.Aspect aspect : CameraSettings.Aspect.values()) {
            CameraSettings.get().aspect = aspect;
            Game.run("key SPACE", "wait 200");
        }
        // The extra wait gives the last shot time to save before the folder is listed.
        Game.run("wait 200");
        for (Path file : photos()) {
            CameraSettings.Aspect aspect = Arrays.stream(CameraSettings.Aspect.values())
                    .filter(a -> file.getFileName().toString().contains("_35mm_" + a.fileLabel())).findFirst().orElseThrow();
            Rect f = AspectMask.frame(427, 240, aspect).scale(2);
            BufferedImage photo = read(file);
            assertEquals(Math.round(f.w()) + "x" + Math.round(f.h()), photo.getWidth() + "x" + photo.getHeight(), file.toString());
        }
        // One photo per aspect, eight in all, with no name clashing.
        assertEquals(8, photos().size());
    }

    @Test
    void aNameTakenGetsTheNextNumber() throws IOException {
        Files.createDirectories(photos);
        // Names for the current second and the next one are taken both bare and with _2, so a shot
        // in either second must get _3.
        for (long second = 0; second < 2; second++) {
            String date = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date(System.currentTimeMillis() + second * 1000));
            Files.createFile(photos.resolve(date + "_35mm_3x2.png"));
            Files.createFile(photos.resolve(date + "_35mm_3x2_2.png"));
        }
        Game.run("key SPACE", "wait 300");
        assertEquals(1, photos().stream().filter(p -> p.toString().endsWith("_3x2_3.png")).count(), photos().toString());
    }

    @Test
    void aFailedSaveSaysSoInChat() throws IOException {
        Files.createDirectories(photos.getParent());
        // A plain file where the photo folder belongs makes the save fail.
        Files.createFile(photos);
        String out = Game.run("key SPACE", "wait 300");
        assertTrue(out.contains("chat: Could not save the photo: "), out);
    }

    @Test
    void theSizeDialRendersTheLevelLarger() throws IOException {
        CameraSettings.get().photoScale = 2;
        // Scale 2 doubles the 552 × 368 frame to 1104 × 736, while the window's render target
        // stays 854 pixels wide.
        assertEquals("1104 × 736", Shutter.photoSizeText());
        Game.run("key SPACE", "wait 400");
        BufferedImage photo = read(photos().get(0));
        assertEquals(1104, photo.getWidth());
        assertEquals(736, photo.getHeight());
        assertEquals(854, mc.gameRenderer.mainRenderTarget().width);
    }

    @Test
    void theSelfTimerBeepsFasterAtTheEndThenFires() throws IOException {
        Game.run("key T", "wait 60");
        String out = Game.run("key SPACE", "wait 2900");
        // Five beeps sound in the first 2.9 s and no photo is saved yet; it is saved by 3.6 s.
        assertEquals(5, out.split("note_block.pling", -1).length - 1, out);
        assertTrue(photos().isEmpty());
        Game.run("wait 700");
        assertEquals(1, photos().size());
    }

    @Test
    void aSecondPressOrClosingCancelsTheTimer() throws IOException {
        // A second press 500 ms in stops the timer; later, closing the camera with F7 stops a new
        // one, and in neither case is a photo saved.
        Game.run("key T", "wait 60", "key SPACE", "wait 500", "key SPACE", "wait 100");
        assertFalse(Shutter.timerRunning());
        Game.run("key SPACE", "wait 500", "key F7", "wait 3000");
        assertFalse(Shutter.timerRunning());
        assertTrue(photos().isEmpty());
    }
}

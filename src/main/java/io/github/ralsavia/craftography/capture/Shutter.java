package io.github.ralsavia.craftography.capture;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.Window;

import io.github.ralsavia.craftography.CameraMode;
import io.github.ralsavia.craftography.CameraSettings;
import io.github.ralsavia.craftography.CraftographyClient;
import io.github.ralsavia.craftography.hud.AspectMask;
import io.github.ralsavia.craftography.render.LensEffects;
import io.github.ralsavia.craftography.util.Draw;
import io.github.ralsavia.craftography.util.Rect;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;

/// Takes a photo of the main framebuffer, cropped to the masked aspect area, and
/// writes a PNG into the game's screenshots directory.
public final class Shutter {
    private static final Identifier PREVIEW = Identifier.fromNamespaceAndPath(
            "craftography",
            "shutter_preview"
    );

    /**
     * How long the curtain takes to close, and the same again to reopen.
     */
    private static final long CURTAIN_HALF_MS = 110L;
    private static final long PREVIEW_MS = 2000L;
    private static final int PREVIEW_WIDTH = 120;

    private static boolean pending;
    /**
     * -1 while no curtain is animating; otherwise the click time the close is measured from.
     */
    private static long shotAt = -1L;
    private static boolean captured;
    /**
     * -1 while the curtain is still closing or holding shut.
     */
    private static long openAt = -1L;

    private static DynamicTexture preview;
    private static long previewAt = -1L;

    /**
     * -1 when no self-timer is running; otherwise the clock time it fires at.
     */
    private static long timerEnd = -1L;
    private static int lastBeat;

    private static boolean hiResPending;

    private Shutter() {
    }

    /// The shutter button: fires now, arms the self-timer while one is set, or
    /// cancels a running timer.
    public static void press() {
        if (timerRunning()) {
            cancelTimer();
            return;
        }
        int seconds = CameraSettings.get().selfTimer;
        if (seconds > 0) {
            timerEnd = Util.getMillis() + seconds * 1000L;
            // No bucket can equal this, so the tick() just below beeps at once.
            lastBeat = Integer.MAX_VALUE;
            tick();
        } else {
            shoot();
        }
    }

    public static void cancelTimer() {
        timerEnd = -1L;
    }

    public static boolean timerRunning() {
        return timerEnd >= 0L;
    }

    private static long timerLeft() {
        return timerEnd - Util.getMillis();
    }

    /// Beep cadence: per second for long counts, halving for the last two seconds.
    private static long beatMs(long left) {
        return left > 2000L ? 1000L : 500L;
    }

    /// Advances the self-timer; call once per frame. Beeps on every change of the
    /// `⌈left / beat⌉` bucket, so the cadence comes from the clock.
    public static void tick() {
        if (!timerRunning()) {
            return;
        }
        long left = timerLeft();
        // Cleared before shoot() so the timer cannot fire twice.
        if (left <= 0L) {
            timerEnd = -1L;
            shoot();

            return;
        }
        long beat = beatMs(left);
        // The +100 keeps one-second buckets apart from half-second ones. Example: 2,400 ms left
        // gives ⌈2400/1000⌉ + 100 = 103, and 1,800 ms gives ⌈1800/500⌉ = 4.
        int index = (int) ((left + beat - 1L) / beat) + (beat == 500L ? 0 : 100);
        if (index != lastBeat) {
            lastBeat = index;

            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
                    SoundEvents.NOTE_BLOCK_PLING.value(),
                    2.0F,
                    0.35F
            ));
        }
    }

    private static void shoot() {
        // A press while a shot still waits for capture() is dropped.
        if (pending) {
            return;
        }
        pending = true;
        // The curtain holds shut until a capture sets this again.
        captured = false;
        openAt = -1L;
        shotAt = Util.getMillis();

        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
                SoundEvents.UI_BUTTON_CLICK.value(),
                1.9F,
                0.6F
        ));
    }

    /// True from the click until {@link #capture()} runs.
    public static boolean isPending() {
        return pending;
    }

    /// Reads back the framebuffer and crops it; for a zoomed photo the capture is
    /// handed over to {@link #tickHiRes(Minecraft)} instead.
    public static void capture() {
        // Cleared on both paths, so isPending() turns false here even for a deferred photo.
        pending = false;

        Minecraft mc = Minecraft.getInstance();
        if (scaleFor(mc) > 1) {
            // The larger re-render happens later, from tickHiRes().
            hiResPending = true;

            return;
        }
        captured = true;

        Screenshot.takeScreenshot(mc.gameRenderer.mainRenderTarget(), image -> keep(mc, image, 1));
    }

    /// The masked area in framebuffer pixels at a given zoom factor — the photo's size.
    private static Rect frameIn(Minecraft mc, int scale) {
        Window window = mc.getWindow();

        // The mask is laid out in GUI units. GUI scale times zoom turns it into framebuffer
        // pixels.
        return AspectMask.frame(
                window.getGuiScaledWidth(),
                window.getGuiScaledHeight(),
                CameraSettings.get().aspect
        ).scale(window.getGuiScale() * scale);
    }

    /// The zoom factor a photo is taken at: the setting, clamped so it fits the 8K
    /// ceiling.
    private static int scaleFor(Minecraft mc) {
        Rect f = frameIn(mc, 1);

        // This is the largest zoom that keeps the longer side within 7680 pixels. The 1.0 floor
        // avoids dividing by zero. Example: a 1,800-pixel-wide frame gives ⌊7680/1800⌋ = 4.
        int max = (int) Math.floor(CameraSettings.MAX_PHOTO_SIDE / Math.max(1.0, Math.max(f.w(), f.h())));

        // Never below 1, even when the frame alone exceeds 7680 pixels.
        return Math.max(1, Math.min(CameraSettings.get().photoScale, max));
    }

    /// "w × h" of the photo the next press takes.
    public static String photoSizeText() {
        Minecraft mc = Minecraft.getInstance();
        int k = scaleFor(mc);
        Rect f = frameIn(mc, k);

        return Math.round(f.w()) + " × " + Math.round(f.h());
    }

    /// Takes a zoomed photo: re-renders the level into the real framebuffer at scale×
    /// size, crops, and restores the window.
    public static void tickHiRes(Minecraft mc) {
        if (!hiResPending) {
            return;
        }
        // Cleared first so a failing render is not retried every frame.
        hiResPending = false;

        int k = scaleFor(mc);
        Window window = mc.getWindow();
        int ow = window.getWidth();
        int oh = window.getHeight();
        RenderTarget target = mc.gameRenderer.mainRenderTarget();
        try {
            // Window and target are enlarged together so the level renders at k× size.
            window.setWidth(ow * k);
            window.setHeight(oh * k);
            target.resize(ow * k, oh * k);

            DeltaTracker full = DeltaTracker.ONE;
            mc.gameRenderer.update(full);
            mc.gameRenderer.extract(full, true);
            mc.gameRenderer.renderLevel(full);
            // The zoomed frame gets the same lens pass before it is read back.
            LensEffects.apply(target);

            Screenshot.takeScreenshot(target, image -> keep(mc, image, k));
        } catch (Exception e) {
            CraftographyClient.LOG.warn("Could not take the large photo", e);
        } finally {
            window.setWidth(ow);
            window.setHeight(oh);
            target.resize(ow, oh);
            // Set even after a failure so the curtain still reopens.
            captured = true;
        }
    }

    /// Crops the masked area out of a full-frame screenshot, keeps a copy for the
    /// preview, and saves it as a PNG off the main thread.
    private static void keep(Minecraft mc, NativeImage image, int scale) {
        CameraSettings s = CameraSettings.get();
        final CameraSettings.Aspect aspect = s.aspect;
        final long mm = Math.round(CameraMode.focalLength());

        Rect r = frameIn(mc, scale);
        int x = (int) Math.round(r.x());
        int y = (int) Math.round(r.y());
        // Clamped to the image so rounding cannot push the copy past its right or bottom edge.
        int w = Math.min((int) Math.round(r.w()), image.getWidth() - x);
        int h = Math.min((int) Math.round(r.h()), image.getHeight() - y);

        NativeImage photo = new NativeImage(w, h, false);
        image.copyRect(photo, x, y, 0, 0, w, h, false, false);
        // Only the crop is kept. From here on, photo is owned by save().
        image.close();

        // This must run before the save is queued, because save() closes photo and the preview
        // copy is read from it.
        if (s.showPreview) {
            showPreview(mc, photo);
        }

        Path dir = mc.gameDirectory.toPath().resolve("screenshots").resolve("craftography");
        String name = Util.getFilenameFormattedDateTime()
                + "_" + mm + "mm_"
                + (aspect == CameraSettings.Aspect.FREE ? "free" : aspect.fileLabel());

        Util.ioPool().execute(() -> save(mc, dir, name, photo));
    }

    private static void save(Minecraft mc, Path dir, String name, NativeImage photo) {
        // The preview owns its own scaled copy, so the image is closed here on every
        // path.
        try (NativeImage image = photo) {
            Files.createDirectories(dir);

            Path file = dir.resolve(name + ".png");
            // Same-named shots get _2, _3 and so on.
            int i = 2;
            while (Files.exists(file)) {
                file = dir.resolve(name + "_" + i + ".png");
                i++;
            }

            photo.writeToFile(file);

            CraftographyClient.LOG.info("Saved {}", file);
        } catch (Exception e) {
            CraftographyClient.LOG.warn("Could not save photo", e);

            // Chat is touched only on the main thread.
            mc.execute(() -> mc.gui.hud.getChat().addClientSystemMessage(
                    Component.translatable("craftography.shutter.failed", e.getMessage())
            ));
        }
    }

    /// Swaps in a small downscaled copy of the new photo; the full-resolution one is
    /// already on its way to disk.
    private static void showPreview(Minecraft mc, NativeImage photo) {
        // The preview is drawn small, so a copy of at most 480px wide is bound
        // instead of the full photo.
        int pw = Math.min(480, photo.getWidth());
        // Keeps the aspect ratio and is at least one pixel tall. Example: 1920×1080 gives 480×270.
        int ph = Math.max(1, Math.round((float) photo.getHeight() * pw / photo.getWidth()));
        NativeImage small = new NativeImage(pw, ph, false);
        photo.resizeSubRectTo(0, 0, photo.getWidth(), photo.getHeight(), small);

        // The texture manager is used on the main thread only.
        mc.execute(() -> {
            if (preview != null) {
                // The old texture is released before a new one takes the same id.
                mc.getTextureManager().release(PREVIEW);
            }
            preview = new DynamicTexture(() -> "Craftography preview", small);

            mc.getTextureManager().register(PREVIEW, preview);
            previewAt = Util.getMillis();
        });
    }

    private static void drawTimer(GuiGraphicsExtractor g, Rect f) {
        // Clamped so the countdown never shows a negative value.
        long left = Math.max(0L, timerLeft());
        long beat = beatMs(left);

        // Lamp: lit for the first half of every beat.
        boolean lit = left % beat > beat / 2L;
        Draw.camera(
                g,
                "icon_lamp",
                Math.round(f.right()) - 12L,
                Math.round(f.y()) - 7L,
                5,
                5,
                Draw.argb(1.0F, lit ? 0xFF3A2A : 0x5A1A14)
        );

        // Rounds up: 2,400 ms left shows "3", and exactly 2,000 shows "2".
        String text = String.valueOf((left + 999L) / 1000L);
        Font font = Minecraft.getInstance().font;

        g.pose().pushMatrix();
        // Text is centred on the frame's middle and drawn at 4× size. The offsets below are in the
        // scaled space.
        g.pose().translate((float) (f.x() + f.w() / 2.0), (float) (f.y() + f.h() / 2.0));
        g.pose().scale(4.0F, 4.0F);

        g.text(
                font,
                text,
                -font.width(text) / 2,
                -font.lineHeight / 2,
                Draw.argb(0.85F, 0xFFFFFF),
                true
        );

        g.pose().popMatrix();
    }

    public static void draw(GuiGraphicsExtractor g, Rect f) {
        long now = Util.getMillis();

        if (timerRunning()) {
            drawTimer(g, f);
        }

        // Curtain: two bars close to the centre line, then reopen once the capture has
        // happened.
        if (shotAt >= 0L) {
            double closed = Math.min(1.0, (now - shotAt) / (double) CURTAIN_HALF_MS);
            // Reopening waits for full closure and a finished capture, so the curtain stays shut
            // across a deferred zoomed capture.
            if (closed >= 1.0 && captured && openAt < 0L) {
                openAt = now;
            }
            // While reopening, amount falls from 1 to 0 over another CURTAIN_HALF_MS.
            double amount = openAt < 0L ? closed : 1.0 - (now - openAt) / (double) CURTAIN_HALF_MS;
            if (openAt >= 0L && amount <= 0.0) {
                // This is the last frame of the animation; later draws skip the curtain.
                shotAt = -1L;
            }

            // Each bar covers up to half the frame height, so the two meet at the centre. Example:
            // a height of 200 at amount 0.5 gives 50 per bar.
            double cover = Math.max(0.0, amount) * f.h() / 2.0;
            int black = Draw.argb(1.0F, 0x000000);
            Draw.rect(g, f.x(), f.y(), f.right(), f.y() + cover, black);
            Draw.rect(g, f.x(), f.bottom() - cover, f.right(), f.bottom(), black);
        }

        if (preview != null && previewAt >= 0L && now - previewAt < PREVIEW_MS) {
            NativeImage px = preview.getPixels();
            if (px == null) { // closed, awaiting its swapped-in replacement
                return;
            }

            // At most 120 wide and at most a third of the frame.
            int w = Math.min(PREVIEW_WIDTH, (int) (f.w() / 3.0));
            int h = Math.round((float) px.getHeight() * w / px.getWidth());

            int x = (int) Math.round(f.right()) - w - 4;
            int y = (int) Math.round(f.y()) + 4;

            // Full opacity until the last 300 ms, then linear to zero. Example: 1,850 ms in gives
            // 150/300 = 0.5.
            float fade = Math.min(1.0F, (PREVIEW_MS - (now - previewAt)) / 300.0F);
            g.blit(
                    RenderPipelines.GUI_TEXTURED,
                    PREVIEW,
                    x,
                    y,
                    0.0F,
                    0.0F,
                    w,
                    h,
                    px.getWidth(),
                    px.getHeight(),
                    px.getWidth(),
                    px.getHeight(),
                    Draw.argb(fade, 0xFFFFFF)
            );

            int line = Draw.argb(fade, 0xFFFFFF);
            Draw.line(g, x, y, x + w, y, line);
            Draw.line(g, x, y + h, x + w, y + h, line);
            Draw.line(g, x, y, x, y + h, line);
            Draw.line(g, x + w, y, x + w, y + h, line);
        }
    }
}

// Stand-in for Minecraft's GameRenderer: a frame aligns the camera, extracts its state, paints the level
// (sky over ground, split at the horizon the camera's rotation and field of view place; the sky's colour
// from the overworld clock and the weather), then draws the HUD, the open screen and its tooltip.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import java.util.Arrays;

import net.minecraft.client.Camera;
import net.minecraft.client.ClientClockManager;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final RenderTarget mainRenderTarget;
    private final CameraRenderState cameraState = new CameraRenderState();

    public GameRenderer(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.mainRenderTarget = new TextureTarget("Main", width, height, true, GpuFormat.RGBA8_UNORM);
    }

    public Camera mainCamera() {
        return mainCamera;
    }

    public RenderTarget mainRenderTarget() {
        return mainRenderTarget;
    }

    public CameraRenderState cameraState() {
        return cameraState;
    }

    public void update(DeltaTracker deltaTracker) {
        // A partial tick of 1.0 is always used and the tracker is ignored, whereas the game
        // interpolates the camera between ticks by the tracker's partial tick.
        if (minecraft.player != null) mainCamera.setup(minecraft.player, 1.0f);
    }

    public void extract(DeltaTracker deltaTracker, boolean advanceGameTime) {
        if (minecraft.player != null) mainCamera.extractRenderState(cameraState, 1.0f);
    }

    public void renderLevel(DeltaTracker deltaTracker) {
        ClientLevel level = minecraft.level;
        long time = Math.floorMod(level.clockManager().clock(ClientClockManager.OVERWORLD).totalTicks(), 24000L);
        // Daylight comes from the clock alone here: at tick 6000, cos(0) * 2 + 0.5 = 2.5 clamps to
        // 1; at 18000 it clamps to 0; at 0 it is 0.5. The game also takes its sky colour from the
        // biome.
        double daylight = Math.clamp(Math.cos((time - 6000) / 24000.0 * 2 * Math.PI) * 2 + 0.5, 0, 1);
        float rain = level.getRainLevel(1.0f);
        float thunder = level.getThunderLevel(1.0f);
        int sky = weather(mix(0x0A0C1E, 0x78A7FF, daylight), rain, thunder);
        int ground = weather(mix(0x141C0E, 0x5A823C, daylight), rain, thunder);

        // The world height of the view ray through each pixel is linear in the pixel's offsets.
        Quaternionf q = mainCamera.rotation();
        float right = q.transform(new Vector3f(-1, 0, 0)).y, up = q.transform(new Vector3f(0, 1, 0)).y;
        float forward = q.transform(new Vector3f(0, 0, 1)).y;
        int w = mainRenderTarget.width, h = mainRenderTarget.height;
        double tanY = Math.tan(Math.toRadians(mainCamera.getFov()) / 2), tanX = tanY * w / h;
        int[] pixels = mainRenderTarget.getColorTexture().pixels();
        for (int y = 0; y < h; y++) {
            double row = up * (1 - 2 * (y + 0.5) / h) * tanY + forward;
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = row + right * (2 * (x + 0.5) / w - 1) * tanX > 0 ? sky : ground;
            }
        }
    }

    private static int mix(int from, int to, double t) {
        int out = 0xFF000000;
        for (int shift = 0; shift < 24; shift += 8) {
            out |= (int) Math.round((from >> shift & 0xFF) * (1 - t) + (to >> shift & 0xFF) * t) << shift;
        }
        return out;
    }

    /** Rain greys the colour and both dim it. */
    private static int weather(int color, float rain, float thunder) {
        int grey = ((color >> 16 & 0xFF) + (color >> 8 & 0xFF) + (color & 0xFF)) / 3 * 0x010101;
        return mix(0xFF000000, mix(color, grey, rain * 0.7), 1 - rain * 0.3 - thunder * 0.3);
    }

    public void render(DeltaTracker deltaTracker, boolean advanceGameTime) {
        update(deltaTracker);
        extract(deltaTracker, advanceGameTime);
        if (minecraft.level != null) {
            renderLevel(deltaTracker);
        } else {
            Arrays.fill(mainRenderTarget.getColorTexture().pixels(), 0xFF000000);
        }
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(minecraft, mainRenderTarget);
        if (minecraft.player != null) minecraft.gui.hud.extractRenderState(g, deltaTracker);
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            int x = (int) minecraft.mouseHandler.xpos(), y = (int) minecraft.mouseHandler.ypos();
            screen.extractBackground(g, x, y, 1.0f);
            screen.extractRenderState(g, x, y, 1.0f);
            g.renderDeferredTooltip();
        }
        g.close();
    }
}

package io.github.ralsavia.craftography;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The tripod: a fixed camera position and orientation, kept until released or the level changes.
 */
public final class Tripod {
    /**
     * Null means no tripod. isActive depends on this alone.
     */
    private static Vec3 position;
    private static float yRot;
    private static float xRot;
    /** The level the tripod stands in; changing level releases it. */
    private static Level level;

    private Tripod() {
    }

    public static boolean isActive() {
        return position != null;
    }

    public static Vec3 position() {
        return position;
    }

    /** The heading and pitch locked at placement. */
    public static float yRot() {
        return yRot;
    }

    public static float xRot() {
        return xRot;
    }

    public static void toggle() {
        if (isActive()) {
            release();
            return;
        }
        // Placed where the camera already is, looking the way the camera was looking.
        Minecraft mc = Minecraft.getInstance();
        Camera camera = mc.gameRenderer.mainCamera();
        // Captured at the press. Later camera movement doesn't change it.
        position = camera.position();
        yRot = camera.yRot();
        xRot = camera.xRot();
        level = mc.level;
    }

    public static void release() {
        position = null;
        // The angles keep their old values but are only meaningful while position is set.
        level = null;
    }

    /** Release the tripod once the client is in a different level. */
    public static void tick(Minecraft mc) {
        // Compares by reference, so any new Level object releases the tripod, as does having no
        // level at all.
        if (isActive() && mc.level != level) release();
    }
}

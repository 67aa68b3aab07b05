package io.github.ralsavia.craftography;

import io.github.ralsavia.craftography.util.ExposureMath;

import java.util.Optional;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Autofocus: each tick the distance along the camera's centre ray is measured and a focus motor
 * eases toward it in log space. Manual focus bypasses all of it.
 */
public final class Autofocus {
    /**
     * Ray length in blocks. A hit at or beyond it counts as nothing in view and is reported as
     * 1000.
     */
    private static final double RANGE = 256.0;
    /** Current focus-motor distance; starts far. */
    private static double motor = ExposureMath.FOCUS_INFINITY;

    private Autofocus() {
    }

    /** Distance to treat as "in focus" this frame. */
    public static double distance() {
        CameraSettings s = CameraSettings.get();
        // Manual focus reads the setting directly, with no easing. Only autofocus goes through the
        // motor.
        return s.autofocus ? motor : s.focusDistance;
    }

    /** Once per client tick: measure and servo the motor. */
    public static void tick(Minecraft mc) {
        // While the camera is closed or on manual, the motor keeps its last value and resumes from
        // there.
        if (!CameraMode.isActive() || !CameraSettings.get().autofocus || mc.level == null) return;

        double target = measure(mc);
        double last = motor;
        // Move halfway to the target in log space each tick (geometric mean).
        motor = Math.exp((Math.log(last) + Math.log(target)) / 2);
        // Don't leave the motor hunting forever at 99.9997%.
        if (Math.abs(Math.log(motor / target)) < 0.01) motor = target;
    }

    /**
     * Distance to the nearest surface behind the crosshair. The player's own hitbox is excluded
     * unless the tripod is in use, so looking down doesn't focus on your own body.
     */
    public static double measure(Minecraft mc) {
        Camera camera = mc.gameRenderer.mainCamera();
        Vec3 from = camera.position();
        Vec3 dir = new Vec3(camera.forwardVector());
        Vec3 to = from.add(dir.scale(RANGE));

        double best = RANGE;
        HitResult block = mc.level.clip(
                new ClipContext(from, to, ClipContext.Block.VISUAL, ClipContext.Fluid.ANY, mc.player));
        if (block.getType() != HitResult.Type.MISS) best = block.getLocation().distanceTo(from);

        // From the tripod you can see your own body, so it is a valid focus subject there.
        boolean tripod = Tripod.isActive();
        // This box spans the whole ray, grown by one block. It only gathers candidates; each one
        // is then clipped exactly against the ray.
        AABB area = new AABB(from, to).inflate(1);
        for (Entity e : mc.level.getEntities((Entity) null, area,
                e -> e.isPickable() || e == mc.player)) {
            if (e == mc.player && !tripod) continue;
            Optional<Vec3> hit = e.getBoundingBox().inflate(e.getPickRadius()).clip(from, to);
            if (hit.isPresent()) best = Math.min(best, hit.get().distanceTo(from));
        }
        // Infinity stays far but finite, so the motor can always swing to the horizon and back
        // (log-space averaging has no path through infinity); measuring 1000.
        return best >= RANGE ? ExposureMath.FOCUS_INFINITY : Math.max(ExposureMath.MIN_FOCUS, best);
    }
}

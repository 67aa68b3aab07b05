package io.github.ralsavia.craftography;

import io.github.ralsavia.craftography.util.Easing;

import net.minecraft.util.Util;

/**
 * The open/closed state of the camera, with a short ease so entering and leaving the viewfinder is
 * smooth: everything the camera drives is blended by {@link #progress}.
 */
public final class CameraMode {
    /** Enter/leave animation length. */
    private static final float DURATION_MS = 350f;

    private static boolean open;
    private static long changedAt;
    private static float fromProgress;

    /** Latest world clock in ticks; volatile because it is read from another thread. */
    public static volatile long serverClockTicks;

    private CameraMode() {
    }

    /** Animation position: rises toward 1 while open, settles back to 0 after close. */
    private static float rawProgress() {
        // A full sweep takes 350 ms. Reversing at 0.4 reaches the far end from there, so closing
        // takes 140 ms.
        float t = (Util.getMillis() - changedAt) / DURATION_MS;
        return open ? Math.min(1f, fromProgress + t) : Math.max(0f, fromProgress - t);
    }

    /** True while the viewfinder is anywhere on screen, including the closing fade. */
    public static boolean isActive() {
        // Checking open as well counts the very first frame after opening as active, while raw
        // progress is still 0.
        return open || rawProgress() > 0f;
    }

    /** Intent, immediate: false the instant you press close, even mid-fade. */
    public static boolean isOpen() {
        return open;
    }

    /** Eased 0–1 blend between the game's view (0) and the camera's view (1). */
    public static float progress() {
        // This is eased for blending, whereas isActive tests the raw value so the fade ends
        // exactly at zero.
        return Easing.inOutCubic(rawProgress());
    }

    public static void toggle() {
        set(!open);
    }

    public static void set(boolean value) {
        // Repeats are ignored so changedAt isn't reset, which would stall the animation.
        if (value == open) return;
        // Remember where the animation is now so reversing mid-transition doesn't jump.
        fromProgress = rawProgress();
        open = value;
        changedAt = Util.getMillis();
    }

    // ---- Focal length / roll, smoothed independently of the game's tick rate ----

    private static double focalLength = Double.NaN;
    private static double roll;
    private static long lastSmoothNanos;

    /** The focal length the frame actually uses, gliding toward the setting. */
    public static double focalLength() {
        smooth();
        return focalLength;
    }

    /** The roll to apply this frame (degrees), fading back to level as the camera closes. */
    public static double roll() {
        smooth();
        // Multiply by closeness to open so an in-progress transition never snaps the horizon level.
        return roll * progress();
    }

    /** Glides the displayed focal length and roll toward the settings. */
    private static void smooth() {
        CameraSettings s = CameraSettings.get();
        long now = System.nanoTime();
        // Real elapsed time, capped so a long pause doesn't make a single huge step.
        double seconds = Math.min(0.25, (now - lastSmoothNanos) / 1e9);
        lastSmoothNanos = now;

        if (Double.isNaN(focalLength)) {
            focalLength = s.focalLength;
            roll = s.roll;
            return;
        }
        // Focal length glides geometrically, in log space.
        focalLength = Math.exp(Easing.approach(Math.log(focalLength), Math.log(s.focalLength), 12, seconds));
        roll = Easing.approach(roll, s.roll, 12, seconds);
    }

    /** Close instantly with no fade — used when leaving the world. */
    public static void reset() {
        // changedAt is left alone. With open false and fromProgress 0, rawProgress is 0, so
        // isActive turns false at once.
        open = false;
        fromProgress = 0f;
    }
}

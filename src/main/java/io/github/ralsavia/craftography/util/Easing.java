package io.github.ralsavia.craftography.util;

/**
 * Easing curves and frame-rate independent smoothing.
 */
public final class Easing
{
    private Easing()
    {
    }

    /** Slow at both ends, fastest in the middle; 0 gives 0 and 1 gives 1. */
    public static float inOutCubic(float t)
    {
        t = clamp01(t);
        return t < 0.5f ? 4 * t * t * t : 1 - (float) Math.pow(-2 * t + 2, 3) / 2;
    }

    /**
     * Glides {@code current} toward {@code target}: the gap shrinks by e^(-rate) each second, so two
     * half-length frames end where one full frame does.
     */
    public static double approach(double current, double target, double rate, double seconds)
    {
        return target + (current - target) * Math.exp(-rate * seconds);
    }

    public static float clamp01(float v)
    {
        return Math.max(0f, Math.min(1f, v));
    }
}

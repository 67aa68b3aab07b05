package io.github.ralsavia.craftography.util;

/**
 * Virtual-lens math: focal lengths from 10mm to 200mm against a 24mm
 * sensor height, zooming by a fixed factor per notch.
 */
public final class LensMath
{
    public static final double MIN_MM = 10.0;
    public static final double MAX_MM = 200.0;
    public static final double DEFAULT_MM = 35.0;

    /** The marked focal lengths that zooming stops at. */
    public static final double[] PRESETS = {14, 24, 35, 50, 85, 135, 200};

    /** One notch multiplies or divides by this. */
    public static final double STEP = 1.08;

    /** Half the 24mm sensor height: the tan of the vertical half-FOV is this over mm. */
    private static final double HALF_SENSOR = 12.0;

    private LensMath()
    {
    }

    /** Vertical field of view of a given focal length. */
    public static double vfov(double mm)
    {
        // Example: 35mm gives about 37.8°.
        return Math.toDegrees(2.0 * Math.atan(HALF_SENSOR / mm));
    }

    /** The focal length that produces a given vertical field of view. */
    public static double focalLength(double vfovDegrees)
    {
        // Inverse of vfov: 37.8° gives back about 35mm.
        return HALF_SENSOR / Math.tan(Math.toRadians(vfovDegrees) / 2.0);
    }

    public static double clamp(double mm)
    {
        return Math.max(MIN_MM, Math.min(MAX_MM, mm));
    }

    /**
     * Zooms by the given notches, stopping at the first marked focal length
     * crossed on the way.
     */
    public static double zoom(double mm, double notches)
    {
        // One notch from 35mm gives 37.8mm, held within MIN_MM..MAX_MM.
        double next = clamp(mm * Math.pow(STEP, notches));

        for (int i = 0; i < PRESETS.length; i++)
        {
            // Presets are walked upward when zooming in and downward when zooming out, so the
            // first one crossed is the nearest.
            double p = PRESETS[notches > 0 ? i : PRESETS.length - 1 - i];
            // The 1.0001 margin treats a preset equal to the current length as not crossed, so
            // zoom can move off it. Example: 32mm +2 notches reaches 37.3mm and stops at 35.
            boolean crossed = notches > 0 ? p > mm * 1.0001 && p < next : p < mm / 1.0001 && p > next;

            if (crossed)
            {
                return p;
            }
        }

        return next;
    }

    /** Rail position of a focal length on the log scale, 0..1. */
    public static double scalePosition(double mm)
    {
        // 10mm gives 0, 200mm gives 1, about 44.7mm gives 0.5.
        return Math.log(mm / MIN_MM) / Math.log(MAX_MM / MIN_MM);
    }
}

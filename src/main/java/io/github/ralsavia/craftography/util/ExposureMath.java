package io.github.ralsavia.craftography.util;

import java.util.Locale;

/**
 * Exposure and lens math: sensitivity in ISO, shutter in seconds, aperture
 * in f-numbers, focus distance in metres, white balance and depth of field.
 */
public final class ExposureMath
{
    /**
     * All three ladders are sorted ascending. step() relies on this, so +1 means a larger value.
     */
    public static final int[] ISO = {
        100, 125, 160, 200, 250, 320, 400, 500, 640, 800,
        1000, 1250, 1600, 2000, 2500, 3200, 4000, 5000, 6400,
        8000, 10000, 12800
    };
    public static final double[] APERTURE = {
        1.4, 1.6, 1.8, 2, 2.2, 2.5, 2.8, 3.2, 3.5, 4, 4.5, 5, 5.6, 6.3, 7.1, 8, 9, 10, 11, 13, 14, 16, 18, 20, 22
    };
    public static final double[] SHUTTER = {
        1 / 4000.0, 1 / 3200.0, 1 / 2500.0, 1 / 2000.0, 1 / 1600.0, 1 / 1250.0, 1 / 1000.0, 1 / 800.0, 1 / 640.0,
        1 / 500.0, 1 / 400.0, 1 / 320.0, 1 / 250.0, 1 / 200.0, 1 / 160.0, 1 / 125.0, 1 / 100.0, 1 / 80.0,
        1 / 60.0, 1 / 50.0, 1 / 40.0, 1 / 30.0, 1 / 25.0, 1 / 20.0, 1 / 15.0, 1 / 13.0, 1 / 10.0, 1 / 8.0, 1 / 6.0,
        1 / 5.0, 1 / 4.0, 0.3, 2 / 5.0, 1 / 2.0, 3 / 5.0, 4 / 5.0, 1.0
    };

    /** The default exposure: ISO 100, f/5.6 at 1/125 s (8 ms). */
    public static final int DEFAULT_ISO = 100;
    public static final double DEFAULT_APERTURE = 5.6;
    public static final double DEFAULT_SHUTTER = 1 / 125.0;

    /**
     * White balance range; 6500 K with zero tint is neutral.
     */
    public static final int DEFAULT_KELVIN = 6500;
    public static final int MIN_KELVIN = 2500;
    public static final int MAX_KELVIN = 10000;
    public static final int MAX_TINT = 50;

    /** Focus range in metres; FOCUS_INFINITY and beyond count as infinity. */
    public static final double MIN_FOCUS = 0.3;
    public static final double FOCUS_INFINITY = 1000.0;

    /**
     * The EV of the default exposure, so gain() is 1 and stops() is 0 at the defaults.
     */
    private static final double REFERENCE_EV = ev100(DEFAULT_APERTURE, DEFAULT_SHUTTER, DEFAULT_ISO);

    private ExposureMath()
    {
    }

    /** EV at ISO 100: everything else is defined against this. */
    public static double ev100(double aperture, double shutter, int iso)
    {
        // log2(N²/t) − log2(ISO/100). Example: f/5.6 at 1/125 s, ISO 100 gives about 11.94.
        // Doubling ISO lowers it by 1.
        return Math.log(aperture * aperture / shutter) / Math.log(2.0) - Math.log(iso / 100.0) / Math.log(2.0);
    }

    /** Brightness multiplier of the settings against the default exposure. */
    public static double gain(double aperture, double shutter, int iso)
    {
        // 2^stops: one stop brighter doubles the gain.
        return Math.pow(2, REFERENCE_EV - ev100(aperture, shutter, iso));
    }

    /** Stops brighter (+) or darker (-) than the default exposure. */
    public static double stops(double aperture, double shutter, int iso)
    {
        return REFERENCE_EV - ev100(aperture, shutter, iso);
    }

    /** Index of the stop nearest to a value. */
    public static int nearest(int[] stops, int value)
    {
        int best = 0;

        for (int i = 1; i < stops.length; i++)
        {
            // The strict comparison keeps the lower index on ties.
            if (Math.abs(stops[i] - value) < Math.abs(stops[best] - value))
            {
                best = i;
            }
        }

        return best;
    }

    public static int nearest(double[] stops, double value)
    {
        int best = 0;

        for (int i = 1; i < stops.length; i++)
        {
            // Distance is measured as a ratio, so nearness is in stops. Example: 1/3 s lands on
            // 0.3 rather than 2/5.
            if (Math.abs(Math.log(stops[i] / value)) < Math.abs(Math.log(stops[best] / value)))
            {
                best = i;
            }
        }

        return best;
    }

    /** Clicks along the ladder, snapping values set elsewhere to the grid. */
    public static int step(int[] stops, int value, int direction)
    {
        // Values off the grid snap to their nearest stop first. The index is clamped, so stepping
        // past either end stays on the first or last stop.
        return stops[Math.clamp(nearest(stops, value) + direction, 0, stops.length - 1)];
    }

    public static double step(double[] stops, double value, int direction)
    {
        return stops[Math.clamp(nearest(stops, value) + direction, 0, stops.length - 1)];
    }

    /** The shutter marking, photographer-style: "1/640" or "0.8"". */
    public static String formatShutter(double seconds)
    {
        // The threshold sits just under 0.3 so the ladder's 0.3 prints as 0.3". 1/4 s and faster
        // print as "1/n", and 1 s and longer print whole.
        if (seconds >= 0.3 - 1e-9)
        {
            return (seconds >= 1 ? String.valueOf((int) Math.round(seconds)) : String.format(Locale.ROOT, "%.1f", seconds)) + "\"";
        }

        return "1/" + Math.round(1 / seconds);
    }

    public static String formatAperture(double aperture)
    {
        // Fractional values under 10 keep one decimal: 5.6 gives f/5.6, 2 gives f/2, 11 gives
        // f/11.
        return "f/" + (aperture < 10 && aperture != Math.floor(aperture) ? String.format(Locale.ROOT, "%.1f", aperture) : String.valueOf((int) Math.round(aperture)));
    }

    /** The distance scale marking; infinity as &#8734;. */
    public static String formatFocus(double metres)
    {
        if (metres >= FOCUS_INFINITY)
        {
            return "\u221Em";
        }

        // 3 gives "3.0m" and 12.4 gives "12m".
        return (metres < 10 ? String.format(Locale.ROOT, "%.1f", metres) : String.valueOf(Math.round(metres))) + "m";
    }

    /* — White balance — */

    static double linear(double c)
    {
        // sRGB decoding: the linear segment up to 0.04045, the 2.4 power above it.
        return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    /**
     * The blackbody's color at a kelvin, from a curve fit, as linear-light
     * RGB.
     */
    static double[] blackBody(double kelvin)
    {
        // The fit works in hundreds of kelvin. Channels are clamped to 0..255 before normalising
        // and linearising.
        double t = kelvin / 100;
        double r = t <= 66 ? 255 : 329.698727446 * Math.pow(t - 60, -0.1332047592);
        double g = t <= 66 ? 99.4708025861 * Math.log(t) - 161.1195681661 : 288.1221695283 * Math.pow(t - 60, -0.0755148492);
        double b = t >= 66 ? 255 : t <= 19 ? 0 : 138.5177312231 * Math.log(t - 10) - 305.0447927307;
        return new double[] {linear(Math.clamp(r, 0, 255) / 255), linear(Math.clamp(g, 0, 255) / 255), linear(Math.clamp(b, 0, 255) / 255)};
    }

    /**
     * White-balance gains mapping white shot at (kelvin, tint) onto 6500K:
     * per-channel ratios, green scaled by 2^(-tint/100), normalized to unit
     * luminance so the shader just multiplies.
     */
    public static double[] whiteBalance(int kelvin, int tint)
    {
        double[] ref = blackBody(DEFAULT_KELVIN);
        double[] set = blackBody(kelvin);
        // Blue is zero only at 1900 K and below, under MIN_KELVIN, so within the kelvin range
        // these ratios stay finite. At 6500 K every ratio is 1.
        double[] m = {ref[0] / set[0], ref[1] / set[1], ref[2] / set[2]};
        // Positive tint lowers green: tint 50 multiplies it by about 0.707.
        m[1] *= Math.pow(2, -tint / 100.0);

        // Rec. 709 luminance weights. Dividing by this keeps overall brightness fixed, so neutral
        // settings give gains of exactly 1.
        double luminance = 0.2126 * m[0] + 0.7152 * m[1] + 0.0722 * m[2];
        return new double[] {m[0] / luminance, m[1] / luminance, m[2] / luminance};
    }

    /* — Virtual depth of field — */

    /**
     * Circle of confusion at a scene distance, relative to the 24mm sensor
     * height.
     */
    public static double circleOfConfusion(double focalMm, double aperture, double focusM, double distanceM)
    {
        // Example: 50mm at f/2 focused at 2 m gives a scale of about 0.0534. At 4 m, |0.5 − 0.25|
        // gives about 0.013 of the sensor height.
        return cocScale(focalMm, aperture, focusM) * Math.abs(inverseFocus(focusM) - 1 / distanceM);
    }

    /**
     * The distance-independent blur factor: multiplied by the difference of
     * inverse distances it gives the circle of confusion.
     */
    public static double cocScale(double focalMm, double aperture, double focusM)
    {
        double f = focalMm / 1000;
        // Magnification term focus/(focus − f), taken as 1 at infinity. Focus must exceed the
        // focal length in metres.
        double lens = focusM >= FOCUS_INFINITY ? 1 : focusM / (focusM - f);
        // Dividing by 0.024 expresses the blur as a fraction of the 24mm sensor height.
        return (f * f / aperture) * lens / 0.024;
    }

    public static double inverseFocus(double focusM)
    {
        // Infinity focus counts as 1/∞ = 0, so very distant points come out sharp.
        return focusM >= FOCUS_INFINITY ? 0 : 1 / focusM;
    }
}

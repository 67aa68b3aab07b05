package io.github.ralsavia.craftography;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.github.ralsavia.craftography.util.ExposureMath;
import io.github.ralsavia.craftography.util.LensMath;
import io.github.ralsavia.craftography.util.TimeMath;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

/**
 * User settings, persisted to the config directory so they survive restarts. Fields are public to
 * keep the read sites terse; {@link #get()} hands out the single instance and {@link #save()}
 * writes it back.
 */
public final class CameraSettings {
    /** Largest roll angle, degrees either way. */
    public static final double MAX_ROLL = 90;

    /** Output framing ratio. */
    public enum Aspect {
        /**
         * The ratio is width over height, so values below 1 are portrait. FREE uses 0 to mean no
         * fixed ratio.
         */
        R16_9("16:9", 16.0 / 9.0),
        R3_2("3:2", 3.0 / 2.0),
        R4_3("4:3", 4.0 / 3.0),
        R1_1("1:1", 1.0),
        R4_5("4:5", 4.0 / 5.0),
        R9_16("9:16", 9.0 / 16.0),
        R239_1("2.39:1", 2.39),
        /** No fixed ratio. */
        FREE("free", 0.0);

        public final String label;
        public final double ratio;

        Aspect(String label, double ratio) {
            this.label = label;
            this.ratio = ratio;
        }

        /** Filesystem-safe (no colons on Windows). */
        public String fileLabel() {
            // "16:9" becomes "16x9" and "2.39:1" becomes "2.39x1".
            return label.replace(':', 'x');
        }
    }

    /** Composition overlays the HUD can draw. */
    public enum Guide {
        /**
         * Declaration order is the cycle order. Gson saves enums by name, so renaming a constant
         * breaks both the saved value and the translation key.
         */
        NONE, THIRDS, PHI, CENTER, DIAGONALS, QUARTERS;

        public String translationKey() {
            return "craftography.guide." + name().toLowerCase(Locale.ROOT);
        }
    }

    /** Overrides for weather; {@link #SERVER} leaves it alone. */
    public enum Weather {
        SERVER, CLEAR, RAIN, THUNDER;

        public String translationKey() {
            return "craftography.weather." + name().toLowerCase(Locale.ROOT);
        }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once at class load.
     */
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("craftography.json");

    /**
     * load() replaces this object outright rather than updating it, so callers should call get()
     * each time instead of holding the result.
     */
    private static CameraSettings instance = new CameraSettings();

    public Aspect aspect = Aspect.R3_2;
    public Guide guide = Guide.THIRDS;
    public float maskOpacity = 0.75f;
    public float guideOpacity = 0.45f;
    public double focalLength = LensMath.DEFAULT_MM;
    /** Roll in degrees; signed. */
    public double roll = 0;
    /** -1 means "use the world's current time"; otherwise a day-tick override. */
    public int timeOfDay = -1;
    public Weather weather = Weather.SERVER;
    /** -1 means "use the world's current moon"; 0–7 pins one of the eight lunar phases. */
    public int moonPhase = -1;
    /** Keep the time and weather overrides applied even while the camera is closed. */
    public boolean lockTimeWeather = false;
    public boolean showPreview = true;
    /**
     * Must be one of TIMERS, because cycleTimer scans for the current value.
     */
    public int selfTimer = 0;
    /** Multiplier on the viewport for hi-res capture. */
    public int photoScale = 1;
    public static final int MAX_PHOTO_SCALE = 6;
    /** No photo output may exceed this many pixels on a side. */
    public static final int MAX_PHOTO_SIDE = 7680;
    /**
     * The order here is the cycle order.
     */
    private static final int[] TIMERS = {0, 3, 10};

    // Simulated exposure.
    /** Sensor gain, ISO 100 = nominal. */
    public int iso = ExposureMath.DEFAULT_ISO;
    /** Lens aperture in stops f/N. */
    public double aperture = ExposureMath.DEFAULT_APERTURE;
    /** Exposure time in seconds. */
    public double shutter = ExposureMath.DEFAULT_SHUTTER;
    /** White balance in kelvin. */
    public int kelvin = ExposureMath.DEFAULT_KELVIN;
    /** Green/magenta. Below zero greens it, above zero adds magenta. */
    public int tint = 0;
    /** Focus on whatever the centre of the frame sits on. */
    public boolean autofocus = true;
    /**
     * Manual focus distance, clamped to {@code [0.3, 1000]}. Only used with autofocus off.
     * @see Autofocus
     */
    public double focusDistance = ExposureMath.FOCUS_INFINITY;
    public boolean noise = true;
    /** Show a luminance histogram in the HUD. */
    public boolean histogram = false;
    public boolean peaking = false;

    public static CameraSettings get() {
        return instance;
    }

    public static void load() {
        // A missing file keeps the defaults. Nothing is written until save().
        if (!Files.exists(FILE)) return;
        try (Reader reader = Files.newBufferedReader(FILE)) {
            // Keys absent from the file keep their field defaults. An empty file yields null and
            // leaves the current instance in place.
            CameraSettings loaded = GSON.fromJson(reader, CameraSettings.class);
            if (loaded != null) instance = loaded.sanitized();
        } catch (IOException | RuntimeException e) {
            // A corrupt file shouldn't stop the camera opening — fall back to defaults.
            CraftographyClient.LOG.warn("Could not read {}, using defaults", FILE, e);
        }
    }

    public static void save() {
        try {
            // Errors are logged, not thrown, so a settings change never interrupts play.
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) {
                GSON.toJson(instance, writer);
            }
        } catch (IOException e) {
            CraftographyClient.LOG.warn("Could not write {}", FILE, e);
        }
    }

    /** Clamp loaded values back into range and drop anything unrecognised. */
    private CameraSettings sanitized() {
        if (aspect == null) aspect = Aspect.R3_2;
        if (guide == null) guide = Guide.THIRDS;
        maskOpacity = clamp(maskOpacity, 0f, 1f);
        guideOpacity = clamp(guideOpacity, 0f, 1f);
        if (weather == null) weather = Weather.SERVER;
        if (moonPhase < -1 || moonPhase > 7) moonPhase = -1;
        // Anything not in TIMERS would make cycleTimer run off the end of the array.
        if (!Arrays.stream(TIMERS).anyMatch(t -> t == selfTimer)) selfTimer = 0;
        photoScale = Math.clamp(photoScale, 1, MAX_PHOTO_SCALE);
        // Snap exposure values onto the nearest real stop.
        iso = ExposureMath.ISO[ExposureMath.nearest(ExposureMath.ISO, iso)];
        // Zero or negative values are swapped for the default before snapping.
        aperture = ExposureMath.APERTURE[ExposureMath.nearest(ExposureMath.APERTURE, aperture > 0 ? aperture : ExposureMath.DEFAULT_APERTURE)];
        shutter = ExposureMath.SHUTTER[ExposureMath.nearest(ExposureMath.SHUTTER, shutter > 0 ? shutter : ExposureMath.DEFAULT_SHUTTER)];
        kelvin = Math.clamp(kelvin, ExposureMath.MIN_KELVIN, ExposureMath.MAX_KELVIN);
        tint = Math.clamp(tint, -ExposureMath.MAX_TINT, ExposureMath.MAX_TINT);
        // NaN passes through Math.clamp, so reset it explicitly.
        focusDistance = Double.isNaN(focusDistance)
                ? ExposureMath.FOCUS_INFINITY
                : Math.clamp(focusDistance, ExposureMath.MIN_FOCUS, ExposureMath.FOCUS_INFINITY);
        // -1 is the "follow the world" sentinel; anything else outside a day is reset to it.
        if (timeOfDay < -1 || timeOfDay >= TimeMath.DAY) timeOfDay = -1;
        // Fold into the ±90 cap; NaN clears rather than clamps — Math.max(NaN, -90) is NaN.
        roll = Double.isNaN(roll) ? 0 : Math.max(-MAX_ROLL, Math.min(MAX_ROLL, roll));
        // Same NaN trap: reset to the neutral 35 mm.
        focalLength = Double.isNaN(focalLength) ? LensMath.DEFAULT_MM : LensMath.clamp(focalLength);
        return this;
    }

    private static float clamp(float v, float min, float max) {
        return Float.isNaN(v) ? min : Math.max(min, Math.min(max, v));
    }

    /** Adds to the roll, clamped to ±{@link #MAX_ROLL}; crossing or nearly reaching level snaps to zero. */
    public void addRoll(double degrees) {
        double next = roll + degrees;
        double snapped = Math.max(-MAX_ROLL, Math.min(MAX_ROLL, next));
        // Example: a roll of 2 plus -3 gives -1, which crosses level and snaps to 0. A roll of 0.5
        // plus -0.46 gives 0.04 and snaps too. Starting from 0, no snap applies, so rolling off
        // level works.
        if (roll != 0 && (Math.signum(snapped) != Math.signum(roll) || Math.abs(snapped) < 0.05)) {
            snapped = 0;
        }
        roll = snapped;
    }

    /** True when the time and weather overrides should be applied. */
    public boolean overridesApply() {
        return CameraMode.isActive() || lockTimeWeather;
    }

    public void cycleWeather() {
        Weather[] values = Weather.values();
        // Wraps from the last constant back to the first.
        weather = values[(weather.ordinal() + 1) % values.length];
    }

    public void cycleAspect() {
        Aspect[] values = Aspect.values();
        aspect = values[(aspect.ordinal() + 1) % values.length];
    }

    public void cycleTimer() {
        int i = 0;
        while (TIMERS[i] != selfTimer) i++;
        selfTimer = TIMERS[(i + 1) % TIMERS.length];
    }

    public void cycleGuide() {
        Guide[] values = Guide.values();
        guide = values[(guide.ordinal() + 1) % values.length];
    }
}

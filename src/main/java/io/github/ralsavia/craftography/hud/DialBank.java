package io.github.ralsavia.craftography.hud;

import io.github.ralsavia.craftography.CameraSettings;
import io.github.ralsavia.craftography.CraftographyClient;
import io.github.ralsavia.craftography.capture.Shutter;
import io.github.ralsavia.craftography.util.Draw;
import io.github.ralsavia.craftography.util.ExposureMath;
import io.github.ralsavia.craftography.util.Rect;

import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * The camera's dials, grouped into pages by job; each is a {@link Dial} (label above,
 * value or sprite on its face), adjusted by scroll notches, with shift for finer steps.
 */
public final class DialBank {

    /** Visible dials; every page holds exactly this many. */
    public static final int SLOTS = 3;

    /**
     * Face size in GUI pixels. The sprite drawn at x + 13 and 9 wide sits centred on this width,
     * since (36 - 9) / 2 rounds down to 13.
     */
    public static final int WIDTH = 36;
    public static final int HEIGHT = 22;

    /** Clearance for the dial's label above its top edge. */
    public static final int LABEL = 14;

    /** The groups of dials, by what the player is about to do. */
    public enum Page {
        /**
         * page() indexes values() with the same index as PAGES, so this order must match the rows
         * of PAGES one for one.
         */
        EXPOSURE, COLOUR, FOCUS, VIEW, SCENE, PHOTO;

        /** The page's translated title. */
        public Component title() {
            // Locale.ROOT keeps the key stable whatever the player's locale; a Turkish locale
            // would otherwise lowercase "I" to a dotless i.
            return Component.translatable("craftography.dial.page." + name().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Lets percent() write float fields through a primitive float, with no boxing.
     */
    private interface FloatSetter { void set(float v); }

    /** One dial: its face text or sprite, scroll step, reset, changed test and tooltip words. */
    public record Dial(String id, Supplier<String> text, Supplier<String> sprite,
                       DoubleConsumer step, Runnable reset, BooleanSupplier changed,
                       Supplier<Component> words) {
        /** The short label drawn above the dial. */
        public Component label() {
            // The id doubles as the translation key suffix, so "iso" needs "craftography.dial.iso"
            // in the language file.
            return Component.translatable("craftography.dial." + id);
        }

        /** The dial's full name: "Aperture", not "f/2". */
        public Component name() {
            // Needs a matching "craftography.dial.<id>.name" key beside the label key.
            return Component.translatable("craftography.dial." + id + ".name");
        }
    }

    /**
     * Each page is {@code {left, middle, right}} in that order. Holding shift makes
     * scrolling finer on the dials that support it.
     */
    private static final Dial[][] PAGES = {
        {   // Exposure: ISO, shutter, aperture.
            value("iso", () -> fit(s().iso),
                n -> s().iso = ExposureMath.step(ExposureMath.ISO, s().iso, whole(n)),
                () -> s().iso = ExposureMath.DEFAULT_ISO, () -> s().iso != ExposureMath.DEFAULT_ISO, () -> "ISO " + s().iso),
            value("shutter", () -> ExposureMath.formatShutter(s().shutter).replace("1/", ""),
                n -> s().shutter = ExposureMath.step(ExposureMath.SHUTTER, s().shutter, whole(n)),
                () -> s().shutter = ExposureMath.DEFAULT_SHUTTER,
                () -> ExposureMath.nearest(ExposureMath.SHUTTER, s().shutter)
                    != ExposureMath.nearest(ExposureMath.SHUTTER, ExposureMath.DEFAULT_SHUTTER),
                () -> ExposureMath.formatShutter(s().shutter)),
            value("aperture", () -> ExposureMath.formatAperture(s().aperture),
                n -> s().aperture = ExposureMath.step(ExposureMath.APERTURE, s().aperture, whole(n)),
                () -> s().aperture = ExposureMath.DEFAULT_APERTURE,
                () -> ExposureMath.nearest(ExposureMath.APERTURE, s().aperture)
                    != ExposureMath.nearest(ExposureMath.APERTURE, ExposureMath.DEFAULT_APERTURE)),
        },
        {   // Colour: white balance, tint, grain.
            value("white_balance", () -> fit(s().kelvin),
                n -> s().kelvin = Math.clamp(s().kelvin + Math.round(n * (fine() ? 50 : 200)),
                    ExposureMath.MIN_KELVIN, ExposureMath.MAX_KELVIN),
                () -> s().kelvin = ExposureMath.DEFAULT_KELVIN, () -> s().kelvin != ExposureMath.DEFAULT_KELVIN, () -> s().kelvin + "K"),
            value("tint", () -> (s().tint > 0 ? "M" : s().tint < 0 ? "G" : "") + Math.abs(s().tint),
                n -> s().tint = Math.clamp(s().tint + Math.round(n * (fine() ? 1 : 5)), -ExposureMath.MAX_TINT, ExposureMath.MAX_TINT),
                () -> s().tint = 0, () -> s().tint != 0),
            toggle("grain", () -> s().noise, v -> s().noise = v, true),
        },
        {   // Focus: distance, autofocus, peaking.
            value("focus", () -> s().autofocus ? "AF" : ExposureMath.formatFocus(s().focusDistance),
                n -> {
                    // Turning the focus ring by hand leaves autofocus; reset turns it back on.
                    s().autofocus = false;
                    // Logarithmic steps; shift scrolls a quarter step.
                    double d = Math.clamp(s().focusDistance * Math.pow(1.15, fine() ? n / 4.0 : n),
                        ExposureMath.MIN_FOCUS, ExposureMath.FOCUS_INFINITY);
                    // Snaps the top of the clamped range to exactly 1000, so a value such as 999.7
                    // lands on the clamp value. Each notch multiplies by 1.15, e.g. 10 becomes
                    // 11.5; a fine notch multiplies by about 1.036.
                    s().focusDistance = d >= 999.5 ? ExposureMath.FOCUS_INFINITY : d;
                },
                () -> s().autofocus = true, () -> !s().autofocus),
            toggle("autofocus", () -> s().autofocus, v -> s().autofocus = v, true),
            toggle("peaking", () -> s().peaking, v -> s().peaking = v, false),
        },
        {   // View: what stays on the glass.
            percent("mask", () -> s().maskOpacity, v -> s().maskOpacity = v, 0.75f),
            percent("lines", () -> s().guideOpacity, v -> s().guideOpacity = v, 0.45f),
            toggle("histogram", () -> s().histogram, v -> s().histogram = v, false),
        },
        {   // Scene: what the world is allowed to do while you shoot.
            // No reset on the moon dial; scrolling wraps through the server setting and
            // the eight phases.
            new Dial("moon", null, () -> s().moonPhase < 0 ? "weather_server" : "moon_" + s().moonPhase,
                n -> s().moonPhase = Math.floorMod(s().moonPhase + 1 + whole(n), 9) - 1,
                null, () -> s().moonPhase >= 0,
                () -> Component.translatable(s().moonPhase < 0
                    ? "craftography.moon.server" : "craftography.moon." + s().moonPhase)),
            toggle("keep", () -> s().lockTimeWeather, v -> s().lockTimeWeather = v, false),
            new Dial("weather", () -> Component.translatable(s().weather.translationKey() + ".short").getString(), null,
                n -> { for (int i = 0; i < Math.floorMod(whole(n), CameraSettings.Weather.values().length); i++) s().cycleWeather(); },
                null, () -> s().weather != CameraSettings.Weather.SERVER,
                () -> Component.translatable(s().weather.translationKey())),
        },
        {   // Photo: size, self-timer, preview.
            new Dial("size", () -> s().photoScale == 1 ? "1x" : s().photoScale + "x", null,
                n -> s().photoScale = Math.clamp(s().photoScale + whole(n), 1, CameraSettings.MAX_PHOTO_SCALE),
                () -> s().photoScale = 1, () -> s().photoScale != 1,
                () -> Component.literal(Shutter.photoSizeText())),
            new Dial("timer", () -> s().selfTimer == 0 ? Component.translatable("craftography.dial.off").getString() : s().selfTimer + "s", null,
                n -> s().cycleTimer(),
                null, () -> s().selfTimer != 0,
                () -> s().selfTimer == 0 ? Component.translatable("options.off") : Component.translatable("craftography.button.timer.seconds", s().selfTimer)),
            toggle("preview", () -> s().showPreview, v -> s().showPreview = v, true),
        },
    };

    /**
     * Index shared by PAGES and Page.values(); it starts at 0, the exposure page, and is held
     * statically across screens.
     */
    private static int page;

    private DialBank() {}

    /**
     * Every dial reads and writes this one settings object when it is used, never a copy held
     * earlier.
     */
    private static CameraSettings s() { return CameraSettings.get(); }

    private static boolean fine() { return CraftographyClient.shiftDown(); }

    /** A scroll delta in whole steps (any sign, at least one notch). */
    private static int whole(double steps) {
        // Rounds but never to zero: 0.3 gives 1 and -2.6 gives -3. Only a delta of exactly 0 gives
        // 0, because signum(0) is 0.
        return (int) Math.signum(steps) * Math.max(1, (int) Math.abs(Math.round(steps)));
    }

    private static Dial value(String id, Supplier<String> text, DoubleConsumer step,
                              Runnable reset, BooleanSupplier changed) {
        // Value dials with no separate tooltip reuse the face text as their tooltip.
        return value(id, text, step, reset, changed, text);
    }

    private static Dial value(String id, Supplier<String> text, DoubleConsumer step,
                              Runnable reset, BooleanSupplier changed, Supplier<String> words) {
        return new Dial(id, text, null, step, reset, changed, () -> Component.literal(words.get()));
    }

    /** A number for a face, rounded to a letter; exact wherever it fits. */
    private static String fit(int v) {
        // Below 10000 the number is shown whole; above it, 10000 gives "10K" and 12500 gives
        // "12.5K".
        return v < 10000
            ? String.valueOf(v)
            : String.format(Locale.ROOT, v % 1000 == 0 ? "%.0fK" : "%.1fK", v / 1000.0);
    }

    /** On or off, in the game's own option words; used as a toggle's tooltip. */
    private static Component onOff(boolean on) {
        return Component.translatable(on ? "options.on" : "options.off");
    }

    /** A two-valued dial: any scroll flips it. */
    private static Dial toggle(String id, BooleanSupplier get, Consumer<Boolean> set, boolean def) {
        // Scroll direction and size are ignored: any notch flips the value. There is no reset, and
        // "changed" means it differs from def.
        return new Dial(id, () -> Component.translatable(get.getAsBoolean() ? "craftography.dial.on" : "craftography.dial.off").getString(), null,
            n -> set.accept(!get.getAsBoolean()), null, () -> get.getAsBoolean() != def,
            () -> onOff(get.getAsBoolean()));
    }

    private static Dial percent(String id, DoubleSupplier get, FloatSetter set, float def) {
        // The face rounds to whole percent. A notch moves 5%, or 1% with shift, clamped to 0–100%.
        return value(id, () -> Math.round(get.getAsDouble() * 100) + "%",
            n -> set.set((float) Math.clamp(get.getAsDouble() + n * (fine() ? 0.01 : 0.05), 0.0, 1.0)),
            () -> set.set(def), () -> Math.abs(get.getAsDouble() - def) > 0.001);
    }

    /**
     * Page and PAGES share the index, so this must stay in step with the row order.
     */
    public static Page page() { return Page.values()[page]; }

    /**
     * Wraps from the last page back to the first.
     */
    public static void nextPage() { page = (page + 1) % PAGES.length; }

    /** @return the current page's dial for a slot, by its position in that page. */
    public static Dial get(int slot) { return PAGES[page][slot]; }

    /** Paint one dial at the rect's top-left corner with its label above; {@code hovered} uses the highlighted sprite. */
    public static void draw(GuiGraphicsExtractor g, int slot, Rect r, boolean hovered) {
        Dial d = get(slot);
        Font font = Minecraft.getInstance().font;
        // The rect's coordinates are truncated to whole pixels before drawing.
        int x = (int) r.x(), y = (int) r.y();
        Draw.camera(g, hovered ? "dial_highlighted" : "dial", x, y, WIDTH, HEIGHT, -1);
        // The face shows either a sprite or the value text, centered.
        if (d.sprite() != null) {
            // A shadow one pixel down, then the glyph over it.
            String name = d.sprite().get();
            Draw.sprite(g, name, x + 13, y + 2, 9, 9, Draw.argb(1f, Draw.PRINT_LIGHT));
            Draw.sprite(g, name, x + 13, y + 1, 9, 9, Draw.argb(1f, Draw.PRINT));
        } else {
            String text = d.text().get();
            Draw.engraved(g, text, x + (WIDTH - font.width(text)) / 2.0, y + 2);
        }
        // The label above the dial: dim at rest, amber when turned off its default.
        String label = d.label().getString();
        boolean changed = d.changed().getAsBoolean();
        g.text(font, label, x + (WIDTH - font.width(label)) / 2, y - LABEL,
            Draw.argb(changed ? 1f : 0.7f, changed ? InfoStrip.AMBER : InfoStrip.WHITE), false);
    }
}

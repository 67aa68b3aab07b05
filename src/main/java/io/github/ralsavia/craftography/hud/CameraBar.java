package io.github.ralsavia.craftography.hud;

import io.github.ralsavia.craftography.CameraSettings;
import io.github.ralsavia.craftography.Tripod;
import io.github.ralsavia.craftography.util.Draw;
import io.github.ralsavia.craftography.util.Rect;
import io.github.ralsavia.craftography.util.TimeMath;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/// The fixed bottom strip: a row of dials beside a bank of buttons.
public final class CameraBar {
    public static final int HEIGHT = 18;

    private static final int TEXT = 0x2B2622;
    private static final int ENGRAVE = 0x7A736C;
    private static final int LED = 0xFFB000;

    private static final int DIAL_GAP = 2;
    private static final int GROUP_GAP = 6;

    /**
     * Declaration order is the strip's left-to-right order, and area() and draw() rely on it.
     * Widths are in GUI pixels.
     */
    public enum Item {
        ZOOM(49),
        GUIDE(15),
        ASPECT(15),
        WEATHER(15),
        ROLL(49),
        SERVER_TIME(15),
        TIMER(15),
        TRIPOD(15),
        MENU(15),
        GALLERY(15),
        SHUTTER(21),
        TIME(49);

        public final int width;

        Item(int width) {
            this.width = width;
        }
    }

    private CameraBar() {
    }

    public static int width() {
        // There is one pixel between neighbours, so count − 1 of them. With the widths here: 288 +
        // 11 = 299.
        int total = Item.values().length - 1;
        for (Item i : Item.values()) {
            total += i.width;
        }

        return total;
    }

    /// The three dial pieces with their gaps.
    private static int dialsWidth() {
        // 3 × 36 + 2 × 2 = 112.
        return DialBank.SLOTS * DialBank.WIDTH + 2 * DIAL_GAP;
    }

    /// True when the dial bank fits beside the strip with a margin to spare. When it
    /// does not, the strip sits centred alone with the dials above it.
    public static boolean wide(double screenWidth) {
        // With the widths here this is 112 + 6 + 299 = 417, so screens from 425 wide get the wide
        // layout.
        return dialsWidth() + GROUP_GAP + width() <= screenWidth - 8.0;
    }

    public static double x(double screenWidth) {
        if (!wide(screenWidth)) {
            return Math.floor((screenWidth - width()) / 2.0);
        }

        // Dials, gap and strip are centred as one group, and the strip starts after the dials.
        return Math.floor((screenWidth - dialsWidth() - GROUP_GAP - width()) / 2.0) + dialsWidth() + GROUP_GAP;
    }

    /// The slot of one item on the strip.
    public static Rect area(Item item, double screenWidth, double screenHeight) {
        double x = x(screenWidth);
        double y = top(screenHeight);

        for (Item i : Item.values()) {
            if (i == item) {
                return new Rect(x, y, i.width, HEIGHT);
            }
            // The +1 is the separator pixel, matching width().
            x += i.width + 1;
        }

        throw new IllegalArgumentException(item.name());
    }

    /// One dial's slot: left of the strip in the wide layout, above it in the
    /// compact one.
    public static Rect dial(int slot, double screenWidth, double screenHeight) {
        boolean wide = wide(screenWidth);

        double x = wide ? x(screenWidth) - GROUP_GAP - dialsWidth() : Math.floor((screenWidth - dialsWidth()) / 2.0);

        // In the wide layout, the 22-tall dial shares the strip's bottom edge and rises 4 above
        // it. In the compact one, it ends 3 above the strip.
        double y = wide
                ? top(screenHeight) + HEIGHT - DialBank.HEIGHT
                : top(screenHeight) - 3 - DialBank.HEIGHT;

        // Slots 0 to 2 sit at a 38-pixel pitch.
        return new Rect(x + slot * (DialBank.WIDTH + DIAL_GAP), y, DialBank.WIDTH, DialBank.HEIGHT);
    }

    public static double top(double screenHeight) {
        // Leaves 2 pixels below the strip.
        return Math.floor(screenHeight - HEIGHT - 2);
    }

    /// The top edge of the machined band above the bar and its dials.
    public static double bandTop(double screenWidth, double screenHeight) {
        // AspectMask.frame() ends the photo window 16 above this, so raising the band shrinks
        // every photo.
        return wide(screenWidth)
                ? top(screenHeight) - 20.0
                : dial(0, screenWidth, screenHeight).y() - DialBank.LABEL - 3;
    }

    /// Draws the dials and the strip, slid down out of view as `progress` drops
    /// from 1 to 0.
    public static void draw(GuiGraphicsExtractor g, CameraSettings s, double mm, int dayTicks, float progress) {
        g.pose().pushMatrix();
        // At progress 0 the shift is the band's distance to the screen bottom plus 4, so the whole
        // bar is off-screen.
        g.pose().translate(0.0f, Math.round((1.0f - progress) * (g.guiHeight() - bandTop(g.guiWidth(), g.guiHeight()) + 4)));

        for (int i = 0; i < DialBank.SLOTS; i++) {
            DialBank.draw(g, i, dial(i, g.guiWidth(), g.guiHeight()), false);
        }

        // The page pips, under the middle dial.
        Rect middle = dial(1, g.guiWidth(), g.guiHeight());
        int pages = DialBank.Page.values().length;
        // Pips are 2 wide at a pitch of 3, 3·pages − 1 in all, centred in the 36-wide dial.
        // Example: 4 pages would span 11 and start 12 in.
        int px = (int) middle.x() + (DialBank.WIDTH - (3 * pages - 1)) / 2;
        int py = (int) middle.y() + 20;
        for (int p = 0; p < pages; p++) {
            g.fill(
                    px + 3 * p,
                    py,
                    px + 3 * p + 2,
                    py + 1,
                    Draw.argb(p == DialBank.page().ordinal() ? 1.0F : 0.4F, p == DialBank.page().ordinal() ? LED : 0xFFFFFF)
            );
        }

        Item[] items = Item.values();
        for (int i = 0; i < items.length; i++) {
            drawItem(g, items[i], s, mm, dayTicks, false);

            // Separators fill the 1-pixel gaps after every item but the last.
            if (i < items.length - 1) {
                Rect r = area(items[i], g.guiWidth(), g.guiHeight());
                Draw.camera(g, "separator", r.right(), r.y(), 1, HEIGHT, 0xFFFFFFFF);
            }
        }

        g.pose().popMatrix();
    }

    /// `hovered` draws the highlighted variant of the item's plate.
    public static void drawItem(
            GuiGraphicsExtractor g,
            Item item,
            CameraSettings s,
            double mm,
            int dayTicks,
            boolean hovered
    ) {
        Rect r = area(item, g.guiWidth(), g.guiHeight());
        int x = (int) r.x();
        int y = (int) r.y();
        String state = hovered ? "_highlighted" : "";

        switch (item) {
            case ZOOM -> {
                Draw.camera(g, "plate_left" + state, x, y, item.width, HEIGHT, 0xFFFFFFFF);
                engravedText(g, Math.round(mm) + "mm", x + 17, 29, y);
            }
            case ROLL -> {
                Draw.camera(g, "button" + state, x, y, item.width, HEIGHT, 0xFFFFFFFF);
                level(g, x + 8, y + 9, s.roll);
                // Signed, so a level camera reads "+0.0°".
                engravedText(g, String.format(Locale.ROOT, "%+.1f°", s.roll), x + 16, 31, y);

                if (s.roll != 0.0) {
                    led(g, x + 6, y);
                }
            }
            case MENU -> {
                Draw.camera(g, "button" + state, x, y, item.width, HEIGHT, 0xFFFFFFFF);
                icon(g, "menu", x + 2, y);

                // Page pips showing which dial page is up.
                for (int p = 0; p < DialBank.Page.values().length; p++) {
                    g.fill(
                            x + 3 + 2 * p,
                            y + HEIGHT - 3,
                            x + 4 + 2 * p,
                            y + HEIGHT - 2,
                            Draw.argb(1.0F, p == DialBank.page().ordinal() ? LED : TEXT)
                    );
                }
            }
            case GALLERY -> {
                Draw.camera(g, "button" + state, x, y, item.width, HEIGHT, 0xFFFFFFFF);
                icon(g, "gallery", x + 2, y);
            }
            case SHUTTER -> {
                Draw.camera(g, "shutter_button" + state, x, y, item.width, HEIGHT, 0xFFFFFFFF);
                icon(g, "shutter", x + 5, y);
            }
            case TIME -> {
                Draw.camera(g, "plate_right" + state, x, y, item.width, HEIGHT, 0xFFFFFFFF);
                icon(g, "clock", x + 2, y);
                engravedText(g, TimeMath.format(dayTicks), x + 15, 27, y);

                // Lit on the same condition that marks SERVER_TIME as changed.
                if (s.timeOfDay >= 0) {
                    led(g, x + 6, y);
                }
            }
            default -> {
                Draw.camera(g, "button" + state, x, y, item.width, HEIGHT, 0xFFFFFFFF);
                icon(g, icon(item, s), x + 2, y);

                if (changed(item, s)) {
                    led(g, x + 6, y);
                }
            }
        }
    }

    private static String icon(Item item, CameraSettings s) {
        return switch (item) {
            case GUIDE -> "guide_" + s.guide.name().toLowerCase(Locale.ROOT);
            // Drops the first character of the constant's name.
            case ASPECT -> "aspect_" + (s.aspect == CameraSettings.Aspect.FREE ? "free" : s.aspect.name().substring(1));
            case WEATHER -> "weather_" + s.weather.name().toLowerCase(Locale.ROOT);
            case SERVER_TIME -> "server_time";
            case TIMER -> s.selfTimer == 0 ? "timer_off" : "timer_" + s.selfTimer;
            case TRIPOD -> "tripod";
            default -> "menu"; // Not a command button.
        };
    }

    private static boolean changed(Item item, CameraSettings s) {
        return switch (item) {
            case WEATHER -> s.weather != CameraSettings.Weather.SERVER;
            case SERVER_TIME -> s.timeOfDay >= 0;
            case TIMER -> s.selfTimer > 0;
            case TRIPOD -> Tripod.isActive();
            default -> false;
        };
    }

    /// A spirit level: two brackets and a line that tilts with the roll angle,
    /// steeper as it grows, drawn engraved.
    private static void level(GuiGraphicsExtractor g, int cx, int cy, double roll) {
        // 0 when level, otherwise ±1 to ±3, one step per started 15°. Example: 20° gives 2, and
        // 50° is capped at 3.
        int rise = roll == 0.0 ? 0 : (int) Math.signum(roll) * Math.min(3, (int) Math.ceil(Math.abs(roll) / 15.0));

        // dy 1 runs first, so the groove shade lies under the ink line drawn one pixel up.
        for (int dy = 1; dy >= 0; dy--) {
            int color = Draw.argb(1.0F, dy == 1 ? ENGRAVE : TEXT);
            g.fill(cx - 7, cy + dy, cx - 5, cy + dy + 1, color);
            g.fill(cx + 5, cy + dy, cx + 7, cy + dy + 1, color);

            for (int px = -4; px < 4; px++) {
                // Spread over 8 columns. With y pointing down, a positive rise lowers the right
                // end. Example: rise 2 runs from −2 to +2.
                int py = (int) Math.round((px + 0.5) * rise / 4.0);
                g.fill(cx + px, cy + dy + py, cx + px + 1, cy + dy + py + 1, color);
            }
        }
    }

    private static void led(GuiGraphicsExtractor g, int x, int y) {
        // A 3×1 lamp, 2 pixels below the slot's top.
        g.fill(x, y + 2, x + 3, y + 3, Draw.argb(1.0F, LED));
    }

    /// An 11×9 pictogram placed in an item's slot.
    private static void icon(GuiGraphicsExtractor g, String name, int x, int y) {
        engravedIcon(g, name, x, y + 5);
    }

    /// One of the camera-bar glyphs, engraved: shifted one pixel down in the dark
    /// groove shade, then again in the ink shade over it.
    public static void engravedIcon(GuiGraphicsExtractor g, String name, int x, int y) {
        Draw.camera(g, "icon_" + name, x, y + 1, 11, 9, Draw.argb(1.0F, ENGRAVE));
        Draw.camera(g, "icon_" + name, x, y, 11, 9, Draw.argb(1.0F, TEXT));
    }

    /// Plate text, painted the way it is machined: the groove shade one pixel down,
    /// then the ink shade on top.
    private static void engravedText(GuiGraphicsExtractor g, String text, int left, int width, int y) {
        Font font = Minecraft.getInstance().font;
        // Centred in the given width; an odd remainder leans left.
        int x = left + (width - font.width(text)) / 2;

        g.text(font, text, x, y + 8, Draw.argb(1.0F, ENGRAVE), false);
        g.text(font, text, x, y + 7, Draw.argb(1.0F, TEXT), false);
    }
}

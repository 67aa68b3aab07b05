/*
 * Shows the PNG files in screenshots/craftography as a paged 4×3 grid of thumbnails, plus a full
 * view of one shot. The constructor scans the folder once, newest first, and gives each file a
 * texture id built from its index. Rendering calls load for each visible cell that has no uploaded
 * texture; the decode and downscale run on the IO pool, and the pixels are handed back to the game
 * thread for registration. The loaded and loading maps change only on the game thread, because the
 * worker posts each update through minecraft.execute. Paging, leaving the full view and closing
 * the screen release textures.
 */
package io.github.ralsavia.craftography.screen;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

/**
 * Browses the screenshots saved under {@code screenshots/craftography/}.
 *
 * <p>Images are decoded off the render thread and downscaled before they are uploaded.
 */
public class GalleryScreen extends Screen {
    private static final Logger LOG = LogUtils.getLogger();

    private static final int COLS = 4;
    private static final int ROWS = 3;
    /**
     * Twelve cells per page.
     */
    private static final int PER_PAGE = COLS * ROWS;
    /** Decode width of the grid thumbnails. */
    private static final int THUMB = 192;
    /**
     * Pixel gap between neighbouring cells, both across and down.
     */
    private static final int GAP = 6;

    /** screenshots/craftography/<name>_<mm>mm_<aspect>[_<n>].png */
    private static final Pattern NAME = Pattern.compile("^(.*)_(\\d+)mm_(.+?)(_\\d+)?\\.png$");

    /**
     * Formats a file's modification time in the system time zone for the full view's "taken" line.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
            .withZone(ZoneId.systemDefault());

    /**
     * Restored by onClose.
     */
    private final Screen parent;
    private final Path dir;

    /**
     * The id comes from the index in the sorted list, so the same id can name a different file
     * after another scan.
     */
    private record Shot(Path file, Identifier id) {}

    private final List<Shot> shots = new ArrayList<>();
    /** Cells whose texture is uploaded, holding the uploaded pixel size. */
    private final Map<Identifier, int[]> loaded = new HashMap<>();
    /** Ids with a decode underway, so each cell starts it only once. */
    private final Map<Identifier, Boolean> loading = new HashMap<>();

    /**
     * Zero-based; showPage clamps it between 0 and pages() - 1.
     */
    private int page;
    /** Index of the open full view; -1 while browsing the grid. */
    private int open = -1;
    /**
     * Texture id of the open shot, named by its index; it stays set after returning to the grid.
     */
    private Identifier full;
    /**
     * Pixel size of the original file, not the uploaded texture. It is null until the decode
     * finishes, and the details line shows "…" meanwhile.
     */
    private int[] fullSize;

    public GalleryScreen(Screen parent) {
        super(Component.translatable("craftography.gallery"));
        this.parent = parent;
        var game = Minecraft.getInstance();
        // The folder is resolved under the game directory. scan runs only here, so files saved
        // later appear only in a new GalleryScreen.
        this.dir = game.gameDirectory.toPath().resolve("screenshots").resolve("craftography");
        scan();
    }

    private void scan() {
        this.shots.clear();
        // A missing folder leaves the gallery empty without logging.
        if (!Files.isDirectory(this.dir)) return;
        try (Stream<Path> files = Files.list(this.dir)) {
            // Only names ending in .png are kept. They are sorted by modification time, newest
            // first, and a file whose time can't be read sorts last as 0.
            List<Path> list = files
                    .filter(p -> p.getFileName().toString().endsWith(".png"))
                    .sorted(Comparator.comparingLong(GalleryScreen::modified).reversed())
                    .toList();
            for (int i = 0; i < list.size(); i++) {
                this.shots.add(new Shot(list.get(i), Identifier.fromNamespaceAndPath(
                        "craftography", "gallery/thumb_" + i)));
            }
        } catch (IOException e) {
            LOG.warn("Could not list {}: {}", this.dir, e.toString());
        }
    }

    private static long modified(Path p) {
        try {
            return Files.getLastModifiedTime(p).toMillis();
        } catch (IOException e) {
            // The same 0 is shown as the epoch instant in the full view's date.
            return 0;
        }
    }

    private int pages() {
        // Ceiling division with at least one page: 13 shots give (13 + 11) / 12 = 2 pages, and 0
        // shots give 1.
        return Math.max(1, (this.shots.size() + PER_PAGE - 1) / PER_PAGE);
    }

    /** Decodes {@code file} off-thread and registers it as the texture for {@code id}. */
    private void load(Path file, Identifier id, int maxWidth, boolean isFull) {
        // Render calls this every frame for each visible cell that has no texture; this check
        // makes each id start only one decode.
        if (this.loaded.containsKey(id) || this.loading.containsKey(id)) return;
        this.loading.put(id, true);
        // Decoding and scaling run on the IO pool. The maps are changed only inside
        // minecraft.execute back on the game thread.
        Util.ioPool().execute(() -> {
            try (var in = Files.newInputStream(file); var image = NativeImage.read(in)) {
                // Downscale to at most maxWidth before uploading.
                int w = Math.min(maxWidth, image.getWidth());
                // Keeps the aspect ratio and never scales up: 3840×2160 with a maximum of 192
                // gives 192×108, while a 150-wide image keeps width 150. The height is at least 1.
                int h = Math.max(1, Math.round(image.getHeight() * (float) w / image.getWidth()));
                // Ownership of this image passes to the DynamicTexture, or it is closed below when
                // nobody will upload it.
                var scaled = new NativeImage(w, h, false);
                image.resizeSubRectTo(0, 0, image.getWidth(), image.getHeight(), scaled);
                // The original size is read now because the source image is closed when the try
                // block ends, before the posted task runs.
                final int iw = image.getWidth(), ih = image.getHeight();
                this.minecraft.execute(() -> {
                    this.loading.remove(id);
                    // The result is dropped if this screen is no longer current, or if it is a
                    // full-size load for a shot that is no longer the open one.
                    if (this.minecraft.gui.screen() != this || isFull && !id.equals(this.full)) {
                        // Closed, or another shot opened, while decoding - drop the pixels, nobody
                        // will upload them.
                        scaled.close();
                        return;
                    }
                    this.minecraft.getTextureManager()
                            .register(id, new DynamicTexture(() -> "Craftography gallery", scaled));
                    // The scaled size is stored here because fit needs it as the texture's real
                    // size.
                    this.loaded.put(id, new int[] {w, h});
                    if (isFull) this.fullSize = new int[] {iw, ih};
                });
            } catch (IOException e) {
                LOG.warn("Could not read {}: {}", file, e.toString());
                // Clearing the flag without marking the id as loaded lets a later frame ask for
                // the decode again.
                this.minecraft.execute(() -> this.loading.remove(id));
            }
        });
    }

    private void releaseAll() {
        // Frees every uploaded texture, including the full view's once it has registered.
        for (Identifier id : this.loaded.keySet()) {
            this.minecraft.getTextureManager().release(id);
        }
        this.loaded.clear();
    }

    private void showPage(int p) {
        // Out-of-range pages clamp to the ends. Thumbnails of the new page decode lazily on the
        // next frames.
        this.page = Math.clamp(p, 0, pages() - 1);
        releaseAll();
    }

    private void openShot(int i) {
        // An index outside the shot list is ignored and leaves the current view unchanged.
        if (i < 0 || i >= this.shots.size()) return;
        // The previous full-size texture is freed first, so at most one is held.
        if (this.full != null) {
            this.minecraft.getTextureManager().release(this.full);
            this.loaded.remove(this.full);
        }
        this.open = i;
        this.full = Identifier.fromNamespaceAndPath("craftography", "gallery/full_" + i);
        // Cleared so the details show "…" until the new decode finishes.
        this.fullSize = null;
        // Capped at a 1920 px wide texture.
        load(this.shots.get(i).file(), this.full, 1920, true);
    }

    private int cell() {
        // Largest 16:9 cell that lets the grid fit on screen
        int byW = (this.width - 40 - GAP * (COLS - 1)) / COLS;
        int byH = (this.height - 70 - GAP * (ROWS - 1)) / ROWS;
        return Math.max(24, Math.min(byW, byH * 16 / 9));
    }

    private int cellH() {
        // Keeps cells at 16:9, so a 199-wide cell is 111 high.
        return cell() * 9 / 16;
    }

    private int gridX() {
        // Centres the grid horizontally: at width 854 with cell 199 it starts at (854 - 814) / 2 =
        // 20.
        return (this.width - (COLS * cell() + GAP * (COLS - 1))) / 2;
    }

    private int gridY() {
        return 30;
    }

    /** Index into {@link #shots} of the cell under the mouse, or -1 - the same math drawn and hit on. */
    private int at(double mx, double my) {
        int c = cell(), h = cellH();
        for (int k = 0; k < PER_PAGE; k++) {
            int i = this.page * PER_PAGE + k;
            if (i >= this.shots.size()) break;
            int x = gridX() + (k % COLS) * (c + GAP);
            int y = gridY() + (k / COLS) * (h + GAP);
            if (mx >= x && mx < x + c && my >= y && my < y + h) return i;
        }
        return -1;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        // A dark, mostly opaque backdrop is painted under both views.
        g.fill(0, 0, this.width, this.height, 0xE0101113);

        // The full view replaces the grid entirely.
        if (this.open >= 0) {
            drawOpen(g);
            return;
        }

        String title = Component.translatable("craftography.gallery").getString()
                + "  " + (this.shots.isEmpty() ? "" : (this.page + 1) + "/" + pages());
        g.text(this.font, title, 20, 10, 0xFFFFB000, true);
        String hint = Component.translatable("craftography.gallery.hint").getString();
        g.text(this.font, hint, this.width - 20 - this.font.width(hint), 10, 0xFF9A9A9A, true);

        if (this.shots.isEmpty()) {
            Component empty = Component.translatable("craftography.gallery.empty");
            g.text(this.font, empty, (this.width - this.font.width(empty)) / 2, this.height / 2, 0xFFB0B0B0, true);
            return;
        }

        int c = cell(), h = cellH();
        int hovered = at(mouseX, mouseY);
        for (int k = 0; k < PER_PAGE; k++) {
            int i = this.page * PER_PAGE + k;
            if (i >= this.shots.size()) break;
            int x = gridX() + (k % COLS) * (c + GAP);
            int y = gridY() + (k / COLS) * (h + GAP);
            Shot s = this.shots.get(i);

            g.fill(x - 1, y - 1, x + c + 1, y + h + 1, i == hovered ? 0xFFFFB000 : 0xFF2B2C2E);
            g.fill(x, y, x + c, y + h, 0xFF000000);

            int[] size = this.loaded.get(s.id());
            if (size == null) {
                // Only visible cells are decoded, and a cell shows plain black until its texture
                // arrives.
                load(s.file(), s.id(), THUMB, false);
            } else {
                fit(g, s.id(), size, x, y, c, h);
            }
        }
    }

    /** Draws texture {@code id} of size {@code size} letterboxed into the box. */
    private static void fit(GuiGraphicsExtractor g, Identifier id, int[] size, int x, int y, int w, int h) {
        // Uses the smaller of the two ratios so the whole texture fits. A 192×108 texture in a
        // 199×111 box gives k ≈ 1.028, a 197×111 image, and an x offset of 1.
        double k = Math.min(w / (double) size[0], h / (double) size[1]);
        int dw = Math.max(1, (int) (size[0] * k)), dh = Math.max(1, (int) (size[1] * k));
        g.blit(RenderPipelines.GUI_TEXTURED, id,
                x + (w - dw) / 2, y + (h - dh) / 2, 0, 0, dw, dh, size[0], size[1], size[0], size[1]);
    }

    /**
     * The image box fills the screen between the title row and a 44 px info strip at the bottom.
     */
    private void drawOpen(GuiGraphicsExtractor g) {
        Shot s = this.shots.get(this.open);
        int infoH = 44, x = 20, y = 24, w = this.width - 40, h = this.height - y - infoH - 8;
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF2B2C2E);
        int[] size = this.loaded.get(this.full);
        // Nothing is drawn inside the frame until the full-size texture has registered.
        if (size != null) fit(g, this.full, size, x, y, w, h);

        String name = s.file().getFileName().toString();
        g.text(this.font, (this.open + 1) + "/" + this.shots.size() + "   " + name, 20, 10, 0xFFFFB000, true);

        List<String> lines = new ArrayList<>();
        lines.add(Component.translatable("craftography.gallery.taken", DATE.format(Instant.ofEpochMilli(modified(s.file())))).getString());
        Matcher m = NAME.matcher(name);
        // Parsed from the file name: shot_35mm_16x9_2.png gives "35 mm" and "16:9", with the
        // optional _2 left out. Names that don't match show "?".
        String lens = m.matches() ? m.group(2) + " mm" : "?";
        String aspect = m.matches() ? m.group(3).replace('x', ':').replace('_', ':') : "?";
        String res = this.fullSize != null ? this.fullSize[0] + " × " + this.fullSize[1] : "…";
        long bytes;
        try {
            bytes = Files.size(s.file());
        } catch (IOException e) {
            // An unreadable size shows as 0.0 MB; 3,145,728 bytes would show as 3.0 MB.
            bytes = 0;
        }
        lines.add(Component.translatable("craftography.gallery.details",
                lens, aspect, res, String.format(Locale.ROOT, "%.1f MB", bytes / 1_048_576.0)).getString());
        lines.add(Component.translatable("craftography.gallery.open_hint").getString());

        // The info lines are stacked 12 px apart from the top of the bottom strip.
        int ly = this.height - infoH;
        for (String line : lines) {
            g.text(this.font, line, 20, ly, 0xFFD8D8D2, true);
            ly += 12;
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Non-left buttons fall through to the base screen.
        if (event.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return super.mouseClicked(event, doubleClick);
        if (this.open >= 0) {
            // Left clicks do nothing in the full view
            return true;
        }
        int i = at(event.x(), event.y());
        // Clicks between or beyond cells do nothing.
        if (i >= 0) openShot(i);
        return true;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        // Positive amounts step backward: scrolling up opens the previous shot or page.
        double amount = scrollY != 0 ? scrollY : -scrollX;
        if (this.open >= 0) {
            // The index is clamped to the shot list, so scrolling stops at the first and last
            // shot.
            openShot(Math.clamp(this.open - (int) Math.signum(amount), 0, this.shots.size() - 1));
        } else {
            showPage(this.page - (int) Math.signum(amount));
        }
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        // Escape in the full view only returns to the grid and frees the full-size texture. In the
        // grid, Escape falls through to the base screen, which closes it.
        if (key == GLFW.GLFW_KEY_ESCAPE && this.open >= 0) {
            this.minecraft.getTextureManager().release(this.full);
            this.loaded.remove(this.full);
            this.open = -1;
            return true;
        }
        // O opens the screenshot folder itself
        if (key == GLFW.GLFW_KEY_O) {
            // Opens the folder with the platform's own handler.
            Util.getPlatform().openPath(this.dir);
            return true;
        }
        if (key == GLFW.GLFW_KEY_RIGHT || key == GLFW.GLFW_KEY_LEFT) {
            int d = key == GLFW.GLFW_KEY_RIGHT ? 1 : -1;
            // In the full view the arrows step one shot and stop at the ends; in the grid they
            // step one page.
            if (this.open >= 0) openShot(Math.clamp(this.open + d, 0, this.shots.size() - 1));
            else showPage(this.page + d);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void removed() {
        // Closing the screen frees every uploaded texture.
        releaseAll();
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened the gallery.
        this.minecraft.gui.setScreen(this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}

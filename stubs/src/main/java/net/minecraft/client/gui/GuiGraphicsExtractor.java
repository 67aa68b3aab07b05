// Stand-in for Minecraft's GuiGraphicsExtractor: draws the GUI straight into the main render target with
// Java2D, at the GUI scale and through the pose stack. Sprites come from
// assets/<ns>/textures/gui/sprites/<path>.png (tinted); a missing one is drawn magenta and reported.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private static final Map<Identifier, Optional<BufferedImage>> SPRITES = new ConcurrentHashMap<>();
    private final Minecraft minecraft;
    private final Graphics2D graphics;
    private final int scale;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private List<Component> tooltip;
    private int tooltipX;
    private int tooltipY;

    public GuiGraphicsExtractor(Minecraft minecraft, RenderTarget target) {
        this.minecraft = minecraft;
        this.graphics = target.getColorTexture().image().createGraphics();
        // Scaled images are smoothed bilinearly here, whereas the game samples GUI textures
        // without blurring.
        this.graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        this.scale = minecraft.getWindow().getGuiScale();
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** The Java2D context with the GUI scale and the current pose applied. */
    private Graphics2D g() {
        AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
        t.concatenate(new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21));
        graphics.setTransform(t);
        return graphics;
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        g().setColor(new Color(argb, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        if (shadow) font.draw(g(), text, x + 1, y + 1, (argb & 0xFF000000) | (argb & 0xFCFCFC) >> 2);
        font.draw(g(), text, x, y, argb);
    }

    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        text(font, text.getString(), x, y, argb, shadow);
    }

    /**
     * The pipeline argument is ignored here, and so is the blending the game would take from it.
     */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int w, int h, int argb) {
        Optional<BufferedImage> image = SPRITES.computeIfAbsent(sprite, GuiGraphicsExtractor::loadSprite);
        if (image.isEmpty()) {
            fill(x, y, x + w, y + h, 0xFFFF00FF);
            return;
        }
        BufferedImage src = image.get();
        BufferedImage tinted = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int py = 0; py < src.getHeight(); py++) {
            for (int px = 0; px < src.getWidth(); px++) {
                int c = src.getRGB(px, py), out = 0;
                for (int shift = 0; shift < 32; shift += 8) {
                    out |= ((c >>> shift & 0xFF) * (argb >>> shift & 0xFF) / 255) << shift;
                }
                tinted.setRGB(px, py, out);
            }
        }
        g().drawImage(tinted, x, y, w, h, null);
    }

    private static Optional<BufferedImage> loadSprite(Identifier id) {
        String path = "assets/" + id.namespace() + "/textures/gui/sprites/" + id.path() + ".png";
        try (InputStream in = GuiGraphicsExtractor.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                System.err.println("missing sprite: " + path);
                return Optional.empty();
            }
            return Optional.of(ImageIO.read(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, w, h, uWidth, vHeight, textureWidth, textureHeight, -1);
    }

    /** Only the colour's alpha is applied to a texture. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
                     int uWidth, int vHeight, int textureWidth, int textureHeight, int argb) {
        // Any texture that is not a DynamicTexture with pixels is skipped without drawing, unlike
        // the game, which draws any registered texture.
        if (!(minecraft.getTextureManager().getTexture(texture) instanceof DynamicTexture dynamic)) return;
        NativeImage pixels = dynamic.getPixels();
        if (pixels == null) return;
        Graphics2D g = g();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (argb >>> 24) / 255f));
        g.drawImage(pixels.image(), x, y, x + w, y + h, (int) u, (int) v, (int) u + uWidth, (int) v + vHeight, null);
        g.setComposite(AlphaComposite.SrcOver);
    }

    /**
     * The font argument is ignored; renderDeferredTooltip measures and draws with the client's own
     * font instead.
     */
    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        tooltip = lines;
        tooltipX = x;
        tooltipY = y;
    }

    /** Drawn by the game over everything else, after the screen, kept on the screen. */
    public void renderDeferredTooltip() {
        if (tooltip == null) return;
        Font font = minecraft.font;
        int w = tooltip.stream().mapToInt(font::width).max().orElse(0);
        int h = tooltip.size() * 10;
        int x = Math.min(tooltipX + 12, guiWidth() - w - 4), y = Math.clamp(tooltipY - 12, 4, guiHeight() - h - 4);
        pose.identity();
        fill(x - 3, y - 3, x + w + 3, y + h + 1, 0xF0100010);
        for (Component line : tooltip) {
            int color = line instanceof MutableComponent m && m.color() >= 0 ? m.color() : 0xFFFFFF;
            text(font, line.getString(), x, y, 0xFF000000 | color, true);
            y += 10;
        }
    }

    public void close() {
        graphics.dispose();
    }
}

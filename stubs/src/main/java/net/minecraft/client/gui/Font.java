// Stand-in for Minecraft's Font: Java2D's sans-serif at 8 GUI units, 9 to a line.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

import net.minecraft.network.chat.FormattedText;

public class Font {
    private static final java.awt.Font FACE = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, false, false);
    public final int lineHeight = 9;

    /**
     * Java2D measures the width here, so it can differ from the widths of the game's own glyphs.
     */
    public int width(String text) {
        return (int) Math.ceil(FACE.getStringBounds(text, CONTEXT).getWidth());
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    void draw(Graphics2D g, String text, int x, int y, int argb) {
        g.setFont(FACE);
        g.setColor(new Color(argb, true));
        g.drawString(text, x, y + 7);
    }
}

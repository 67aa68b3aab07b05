// Stand-in for Minecraft's ChatFormatting: the text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GRAY(0xAAAAAA),
    DARK_GRAY(0x555555);

    public final int color;

    ChatFormatting(int color) {
        this.color = color;
    }
}

// Stand-in for Blaze3D's Window: its framebuffer size and the GUI scale chosen at start, the largest that
// leaves at least 320 x 240 GUI units.
package com.mojang.blaze3d.platform;

public final class Window {
    private int width;
    private int height;
    private final int guiScale;
    private final int guiScaledWidth;
    private final int guiScaledHeight;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        int scale = 1;
        while (width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
        guiScale = scale;
        guiScaledWidth = (width + scale - 1) / scale;
        guiScaledHeight = (height + scale - 1) / scale;
    }

    public long handle() {
        return 1L;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }
}

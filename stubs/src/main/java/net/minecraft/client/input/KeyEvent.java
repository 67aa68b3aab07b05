// Stand-in for Minecraft's KeyEvent: a keyboard key as a screen receives it.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}

// Stand-in for Minecraft's KeyboardHandler: a key goes to the open screen, or else clicks and holds every
// key mapping bound to it; F1 hides the HUD.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** {@code action} is GLFW's: 1 press, 0 release. */
    public void keyPress(long window, int action, KeyEvent event) {
        boolean press = action == 1;
        InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(event.key());
        InputConstants.setHeld(event.key(), press);
        if (!press) KeyMapping.set(key, false);
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            if (press) screen.keyPressed(event);
            else screen.keyReleased(event);
        } else if (press) {
            if (event.key() == 290) minecraft.gui.hud.toggleHidden();
            KeyMapping.click(key);
            KeyMapping.set(key, true);
        }
    }
}

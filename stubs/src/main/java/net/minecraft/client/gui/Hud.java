// Stand-in for Minecraft's Hud: a crosshair and a hotbar unless hidden (F1), and the chat.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.components.ChatComponent;

public class Hud {
    private boolean isHidden;
    private final ChatComponent chat = new ChatComponent();

    public boolean isHidden() {
        return isHidden;
    }

    public void toggleHidden() {
        isHidden = !isHidden;
    }

    public ChatComponent getChat() {
        return chat;
    }

    /**
     * Only a cross and a grey hotbar strip are drawn, with no chat, whereas the game also draws
     * items, health and chat.
     */
    public void extractRenderState(GuiGraphicsExtractor g, DeltaTracker deltaTracker) {
        if (!this.isHidden) {
            int cx = g.guiWidth() / 2, cy = g.guiHeight() / 2;
            g.fill(cx - 4, cy, cx + 5, cy + 1, 0xFFFFFFFF);
            g.fill(cx, cy - 4, cx + 1, cy + 5, 0xFFFFFFFF);
            g.fill(cx - 91, g.guiHeight() - 22, cx + 91, g.guiHeight(), 0xC0303030);
        }
    }
}

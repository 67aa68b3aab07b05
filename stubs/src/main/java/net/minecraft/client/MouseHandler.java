// Stand-in for Minecraft's MouseHandler: the pointer in GUI units, buttons and the wheel to the open screen
// or the game, and mouse motion that turns the player once a frame.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.util.Util;

public class MouseHandler {
    private final Minecraft minecraft;
    private double x;
    private double y;
    private double accumulatedX;
    private double accumulatedY;
    private int held = -1;
    private int lastButton = -1;
    private long lastPress;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double xpos() {
        return x;
    }

    public double ypos() {
        return y;
    }

    public void onScroll(long handle, double xoffset, double yoffset) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.mouseScrolled(x, y, xoffset, yoffset);
        } else if (minecraft.player != null) {
            System.out.println("vanilla: hotbar scroll " + yoffset);
        }
    }

    /** {@code action} is GLFW's: 1 press, 0 release. Two presses of a button within 250 ms make a double-click. */
    public void onButton(long handle, MouseButtonInfo button, int action) {
        boolean press = action == 1;
        held = press ? button.button() : -1;
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            MouseButtonEvent event = new MouseButtonEvent(x, y, button);
            if (press) {
                long now = Util.getMillis();
                boolean doubleClick = button.button() == lastButton && now - lastPress < 250;
                lastButton = button.button();
                lastPress = now;
                screen.mouseClicked(event, doubleClick);
            } else {
                screen.mouseReleased(event);
            }
            return;
        }
        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(button.button());
        if (press) KeyMapping.click(key);
        KeyMapping.set(key, press);
    }

    /** Puts the pointer at a GUI point; with a button held on a screen, that is a drag. */
    public void moveTo(double toX, double toY) {
        Screen screen = minecraft.gui.screen();
        if (screen != null && held >= 0) {
            screen.mouseDragged(new MouseButtonEvent(toX, toY, new MouseButtonInfo(held, 0)), toX - x, toY - y);
        }
        x = toX;
        y = toY;
    }

    /** Mouse motion: moves the pointer on a screen, otherwise turns the player at the next frame. */
    public void onMove(double dx, double dy) {
        if (minecraft.gui.screen() != null) {
            moveTo(x + dx, y + dy);
        } else {
            accumulatedX += dx;
            accumulatedY += dy;
        }
    }

    public void handleAccumulatedMovement() {
        turnPlayer();
    }

    private void turnPlayer() {
        if (minecraft.player != null && (accumulatedX != 0 || accumulatedY != 0)) {
            minecraft.player.turn(accumulatedX, accumulatedY);
        }
        accumulatedX = 0;
        accumulatedY = 0;
    }
}

// Stand-in for Minecraft's client: the window, the options, the world, and the loop of 20 ticks a second,
// each followed by a frame. At each tick the game acts on the clicks of its own key mappings (printed).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.util.Util;

public class Minecraft {
    private static Minecraft instance;
    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final GameRenderer gameRenderer;
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public ClientLevel level;
    public LocalPlayer player;
    private final Window window;
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private long nextTick;

    public Minecraft(File gameDirectory, int width, int height) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.window = new Window(width, height);
        this.gameRenderer = new GameRenderer(this, width, height);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /** Runs the task on the main thread, before the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void join(long time) {
        player = new LocalPlayer();
        level = new ClientLevel(player, time);
    }

    public void leave() {
        level = null;
        player = null;
    }

    public void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        Screen screen = gui.screen();
        if (screen != null) screen.tick();
        for (KeyMapping mapping : options.vanilla) {
            while (mapping.consumeClick()) System.out.println("vanilla: " + mapping.getName().substring(4));
        }
        if (level != null) level.tick();
    }

    private void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    /** Lets the game run in real time: due tasks, then each due tick followed by a frame. */
    public void runFor(long millis) {
        long end = Util.getMillis() + millis;
        while (true) {
            runTasks();
            long now = Util.getMillis();
            if (now >= nextTick) {
                tick();
                mouseHandler.handleAccumulatedMovement();
                // Draws one frame per tick with a whole-tick delta, where Minecraft renders frames
                // between ticks and interpolates by the partial tick.
                gameRenderer.render(DeltaTracker.ONE, true);
                nextTick = Math.max(nextTick + 50, now - 100);
                continue;
            }
            if (now >= end) return;
            try {
                Thread.sleep(Math.min(nextTick, end) - now);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}

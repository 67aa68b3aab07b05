// Stand-in for Minecraft's start: builds the client, loads the mods, joins a world and runs the game loop
// while a reader thread takes typed commands from standard input (see the README). End of input quits.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Camera;
import net.minecraft.client.ClientClockManager;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;

import org.joml.Vector3f;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) {
        start(args);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("quit");
        }, "Command reader");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll();
            if (line == null) {
                Minecraft.getInstance().runFor(5);
            } else if (!command(line)) {
                break;
            }
        }
        System.exit(0);
    }

    /** Builds the client with {@code --gameDir DIR --width W --height H}, loads the mods and joins a world. */
    public static Minecraft start(String... args) {
        // The default is a run folder, whereas the game's own entry point defaults the game
        // directory to the working directory.
        String gameDir = "run";
        int width = 854, height = 480;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = args[i + 1];
                case "--width" -> width = Integer.parseInt(args[i + 1]);
                case "--height" -> height = Integer.parseInt(args[i + 1]);
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        File dir = new File(gameDir).getAbsoluteFile();
        Minecraft minecraft = new Minecraft(dir, width, height);
        FabricLoader.getInstance().startClient(dir.toPath());
        // A world is joined at once, whereas the game opens on its title screen.
        minecraft.join(0);
        return minecraft;
    }

    /** Carries out one typed command; false for {@code quit}. */
    public static boolean command(String line) {
        Minecraft mc = Minecraft.getInstance();
        String[] a = line.trim().split("\\s+");
        long window = mc.getWindow().handle();
        try {
            switch (a[0]) {
                case "key" -> {
                    key(mc, a[1], 1);
                    key(mc, a[1], 0);
                }
                case "down" -> key(mc, a[1], 1);
                case "up" -> key(mc, a[1], 0);
                case "scroll" -> mc.mouseHandler.onScroll(window, a.length > 2 ? Double.parseDouble(a[2]) : 0, Double.parseDouble(a[1]));
                case "move" -> mc.mouseHandler.onMove(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                case "pointer" -> mc.mouseHandler.moveTo(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                case "press" -> mc.mouseHandler.onButton(window, new MouseButtonInfo(Integer.parseInt(a[1]), 0), 1);
                case "release" -> mc.mouseHandler.onButton(window, new MouseButtonInfo(Integer.parseInt(a[1]), 0), 0);
                case "click" -> {
                    mc.mouseHandler.onButton(window, new MouseButtonInfo(Integer.parseInt(a[1]), 0), 1);
                    mc.mouseHandler.onButton(window, new MouseButtonInfo(Integer.parseInt(a[1]), 0), 0);
                }
                case "bind" -> KeyMapping.byName(a[1]).setKey(InputConstants.getKey(a[2]));
                case "/time" -> mc.level.clockManager().clock(ClientClockManager.OVERWORLD).set(Long.parseLong(a[2]));
                case "/weather" -> mc.level.setWeather(a[1]);
                case "/tp" -> mc.player.teleport(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                        a.length > 5 ? Float.parseFloat(a[4]) : mc.player.getYRot(),
                        a.length > 5 ? Float.parseFloat(a[5]) : mc.player.getXRot());
                case "/leave" -> mc.leave();
                case "/join" -> mc.join(0);
                case "wait" -> mc.runFor(Long.parseLong(a[1]));
                case "status" -> System.out.println(status());
                case "screen" -> ImageIO.write(mc.gameRenderer.mainRenderTarget().getColorTexture().image(), "png", new File(a[1]));
                case "quit" -> {
                    return false;
                }
                default -> System.out.println("unknown command: " + line);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (RuntimeException e) {
            System.out.println("error: " + line + ": " + e);
        }
        return true;
    }

    private static void key(Minecraft mc, String name, int action) {
        mc.keyboardHandler.keyPress(mc.getWindow().handle(), action, new KeyEvent(InputConstants.getKey(name).getValue(), 0, 0));
    }

    /** One line: the camera, the player, the weather, the overworld clock, the HUD and the open screen. */
    public static String status() {
        Minecraft mc = Minecraft.getInstance();
        Camera c = mc.gameRenderer.mainCamera();
        float roll = (float) -Math.toDegrees(c.rotation().getEulerAnglesYXZ(new Vector3f()).z);
        StringBuilder out = new StringBuilder(String.format(Locale.ROOT,
                "fov %.2f yaw %.2f pitch %.2f roll %.2f pos %s detached %s",
                c.getFov(), c.yRot(), c.xRot(), roll + 0.0f, c.position(), c.isDetached()));
        if (mc.player != null) {
            out.append(String.format(Locale.ROOT, " | player yaw %.2f pitch %.2f", mc.player.getYRot(), mc.player.getXRot()));
        }
        if (mc.level != null) {
            long ticks = mc.level.clockManager().clock(ClientClockManager.OVERWORLD).totalTicks();
            out.append(String.format(Locale.ROOT, " | rain %.2f thunder %.2f | time %d day %d moon %d",
                    mc.level.getRainLevel(1.0f), mc.level.getThunderLevel(1.0f), Math.floorMod(ticks, 24000L),
                    Math.floorDiv(ticks, 24000L), Math.floorMod(Math.floorDiv(ticks, 24000L), 8L)));
        } else {
            out.append(" | no level");
        }
        Screen screen = mc.gui.screen();
        out.append(" | hud ").append(mc.gui.hud.isHidden() ? "hidden" : "shown");
        out.append(" | screen ").append(screen == null ? "none" : screen.getTitle().getString());
        return out.toString();
    }
}

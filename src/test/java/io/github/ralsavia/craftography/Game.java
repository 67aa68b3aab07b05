package io.github.ralsavia.craftography;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;

/** The game stand-in with the mod, started once per test JVM and driven by its typed commands. */
final class Game {
    static Path dir;

    private Game() {
    }

    /** Starts the game in a new folder, with {@code settings} as config/craftography.json if given. */
    static Minecraft start(String settings, String... options) {
        if (Minecraft.getInstance() == null) {
            try {
                dir = Files.createTempDirectory("craftography");
                if (settings != null) {
                    Files.createDirectories(dir.resolve("config"));
                    Files.writeString(dir.resolve("config/craftography.json"), settings);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            String[] args = Arrays.copyOf(options, options.length + 2);
            args[options.length] = "--gameDir";
            args[options.length + 1] = dir.toString();
            Main.start(args);
        }
        return Minecraft.getInstance();
    }

    /** A new level and default settings, the camera and any screen closed, no photos. */
    static Minecraft fresh() {
        Minecraft mc = start(null);
        try {
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/craftography.json"), "{}");
            Path photos = dir.resolve("screenshots/craftography");
            if (Files.isDirectory(photos)) {
                try (Stream<Path> files = Files.list(photos)) {
                    for (Path file : files.toList()) Files.delete(file);
                }
            }
            Files.deleteIfExists(photos);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CameraSettings.load();
        mc.gui.setScreen(null);
        run("/leave", "wait 60", "/join", "wait 60");
        return mc;
    }

    /** Opens the camera and waits out the ease. */
    static void open() {
        run("key F7", "wait 450");
    }

    /** Runs the commands; returns what the game printed meanwhile. */
    static String run(String... commands) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            for (String command : commands) Main.command(command);
        } finally {
            System.setOut(out);
        }
        out.print(printed);
        return printed.toString();
    }

    /** The brightness, 0-765, of a pixel of the last frame. */
    static int brightness(int x, int y) {
        int argb = Minecraft.getInstance().gameRenderer.mainRenderTarget().getColorTexture().image().getRGB(x, y);
        return (argb >> 16 & 0xFF) + (argb >> 8 & 0xFF) + (argb & 0xFF);
    }

    /** What the open screen draws for the pointer at (x, y): its texts and its tooltip. */
    static Capture capture(int x, int y) {
        Capture capture = new Capture(Minecraft.getInstance());
        Minecraft.getInstance().gui.screen().extractRenderState(capture, x, y, 1);
        capture.close();
        return capture;
    }

    static final class Capture extends GuiGraphicsExtractor {
        final List<String> texts = new ArrayList<>();
        List<String> tooltip = List.of();

        Capture(Minecraft minecraft) {
            super(minecraft, minecraft.gameRenderer.mainRenderTarget());
        }

        @Override
        public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
            texts.add(text);
        }

        @Override
        public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
            texts.add(text.getString());
        }

        @Override
        public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
            tooltip = lines.stream().map(Component::getString).toList();
        }
    }

    /** The open screen's title from the status line, or "none". */
    static String screen() {
        return Main.status().replaceAll(".*\\| screen ", "");
    }

    /** A number from the status line, such as "fov" or "roll". */
    static double status(String name) {
        Matcher m = Pattern.compile("\\b" + name + " (-?[0-9.]+)").matcher(Main.status());
        if (!m.find()) throw new AssertionError(name + " not in " + Main.status());
        return Double.parseDouble(m.group(1));
    }
}

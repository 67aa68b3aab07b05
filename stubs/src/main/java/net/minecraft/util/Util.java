// Stand-in for Minecraft's Util: the real-time clock, the background I/O pool, file-name dates and the
// platform's "open this folder" (printed).
package net.minecraft.util;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Util {
    private static final ExecutorService IO_POOL = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "IO-Worker");
        thread.setDaemon(true);
        return thread;
    });

    private Util() {
    }

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    public static ExecutorService ioPool() {
        return IO_POOL;
    }

    public static String getFilenameFormattedDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date());
    }

    /**
     * This is always LINUX; Minecraft detects the running system.
     */
    public static OS getPlatform() {
        return OS.LINUX;
    }

    public enum OS {
        LINUX;

        public void openPath(Path path) {
            System.out.println("open: " + path);
        }
    }
}

// Stand-in for Minecraft's ClientClockManager: the world's clocks, created on first use, each advancing
// one tick per client tick.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * Keeps one tick counter per clock id, made on the first lookup; each tick() advances every clock
 * made so far by one.
 */
public class ClientClockManager {
    public static final Identifier OVERWORLD = Identifier.withDefaultNamespace("overworld");
    private final Map<Identifier, ClientClockInstance> clocks = new LinkedHashMap<>();

    public ClientClockInstance clock(Identifier id) {
        ClientClockInstance clock = clocks.get(id);
        if (clock == null) {
            clock = createInstance(id);
            clocks.put(id, clock);
        }
        return clock;
    }

    private ClientClockInstance createInstance(Identifier id) {
        return new ClientClockInstance();
    }

    public void tick() {
        for (ClientClockInstance clock : clocks.values()) clock.ticks++;
    }

    public static class ClientClockInstance {
        private long ticks;

        public long totalTicks() {
            return ticks;
        }

        public void set(long ticks) {
            this.ticks = ticks;
        }
    }
}

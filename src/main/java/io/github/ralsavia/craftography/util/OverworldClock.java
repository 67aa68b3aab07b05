package io.github.ralsavia.craftography.util;

/** Duck interface to flag the overworld client clock inside
 *  {@code ClientClockInstance}. */
public interface OverworldClock {
    /**
     * Cast the clock instance to this to call it; the flag is never cleared.
     */
    void craftography$markOverworld();
}

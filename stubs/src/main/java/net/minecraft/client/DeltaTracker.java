// Stand-in for Minecraft's DeltaTracker: the frame's partial tick; the stand-in always renders whole ticks.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {
    };
}

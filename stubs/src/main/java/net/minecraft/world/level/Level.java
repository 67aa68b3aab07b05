// Stand-in for Minecraft's Level: the weather levels as the server sent them.
package net.minecraft.world.level;

public class Level {
    protected float rainLevel;
    protected float thunderLevel;

    public float getRainLevel(float partialTick) {
        return rainLevel;
    }

    public float getThunderLevel(float partialTick) {
        return thunderLevel;
    }
}

// Stand-in for Minecraft's ClientLevel: an overworld with weather, its clocks, a flat ground whose top is
// at y = 64, and the player as its only entity.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.ClientClockManager;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    public static final double GROUND = 64;
    private final ClientClockManager clockManager = new ClientClockManager();
    private final LocalPlayer player;

    public ClientLevel(LocalPlayer player, long time) {
        this.player = player;
        clockManager.clock(ClientClockManager.OVERWORLD).set(time);
    }

    public boolean canHaveWeather() {
        return true;
    }

    public ClientClockManager clockManager() {
        return clockManager;
    }

    /** The server's weather: clear, rain or thunder. */
    public void setWeather(String weather) {
        // The levels jump straight to 0 or 1, whereas the game moves them toward the server's
        // weather a little each tick.
        rainLevel = weather.equals("clear") ? 0 : 1;
        thunderLevel = weather.equals("thunder") ? 1 : 0;
    }

    public HitResult clip(ClipContext context) {
        Vec3 a = context.from, b = context.to;
        // Only a ray that crosses y = 64 going down is stopped; one that rises from below, or that
        // starts or ends exactly at 64, misses, and the hit carries no block or face.
        if (a.y > GROUND && b.y < GROUND) {
            double t = (a.y - GROUND) / (a.y - b.y);
            return new HitResult(HitResult.Type.BLOCK, new Vec3(a.x + (b.x - a.x) * t, GROUND, a.z + (b.z - a.z) * t));
        }
        return new HitResult(HitResult.Type.MISS, b);
    }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> predicate) {
        return player != except && player.getBoundingBox().intersects(area) && predicate.test(player)
                ? List.of(player) : List.of();
    }

    public void tick() {
        clockManager.tick();
    }
}

// Stand-in for Minecraft's LocalPlayer: turned by the mouse, moved by /tp (the distance walked makes the view bob).
package net.minecraft.client.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Entity {
    public float walkDist;
    public float hurtTime;

    public LocalPlayer() {
        setPos(0.5, 64, 0.5);
    }

    /** 0.15 degrees per unit of mouse motion; the pitch is held to straight up or down. */
    public void turn(double dx, double dy) {
        yRot += (float) (dx * 0.15);
        xRot = Math.clamp(xRot + (float) (dy * 0.15), -90f, 90f);
    }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        walkDist += (float) position().distanceTo(new Vec3(x, y, z));
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = Math.clamp(xRot, -90f, 90f);
    }
}

// Stand-in for Minecraft's Entity: a position, a heading and a 0.6 x 1.8 box, pickable.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    protected double x, y, z;
    protected float yRot, xRot;

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + 1.62, z);
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public AABB getBoundingBox() {
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    /**
     * Every entity is pickable here, while Minecraft's base Entity returns false.
     */
    public boolean isPickable() {
        return true;
    }

    public float getPickRadius() {
        return 0.0f;
    }
}

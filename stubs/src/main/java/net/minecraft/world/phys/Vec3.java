// Stand-in for Minecraft's Vec3: an immutable position or direction.
package net.minecraft.world.phys;

import java.util.Locale;

import org.joml.Vector3fc;

public class Vec3 {
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3(Vector3fc v) {
        this(v.x(), v.y(), v.z());
    }

    public Vec3 add(Vec3 v) {
        return new Vec3(x + v.x, y + v.y, z + v.z);
    }

    public Vec3 scale(double k) {
        return new Vec3(x * k, y * k, z * k);
    }

    public double distanceTo(Vec3 v) {
        return Math.sqrt((x - v.x) * (x - v.x) + (y - v.y) * (y - v.y) + (z - v.z) * (z - v.z));
    }

    /**
     * This prints two decimals as x,y,z, while Minecraft prints full values in parentheses,
     * separated by a comma and a space.
     */
    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%.2f,%.2f,%.2f", x, y, z);
    }
}

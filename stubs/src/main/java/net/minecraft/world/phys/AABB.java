// Stand-in for Minecraft's AABB: an axis-aligned box that a ray can be clipped against.
package net.minecraft.world.phys;

import java.util.Optional;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    public AABB(Vec3 a, Vec3 b) {
        this(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    public AABB inflate(double d) {
        return new AABB(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d);
    }

    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    /** Where the segment enters the box; empty when it misses or starts inside. */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double[] min = {minX, minY, minZ}, max = {maxX, maxY, maxZ};
        double[] o = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double enter = Double.NEGATIVE_INFINITY, exit = Double.POSITIVE_INFINITY;
        for (int i = 0; i < 3; i++) {
            if (d[i] == 0) {
                if (o[i] < min[i] || o[i] > max[i]) return Optional.empty();
                continue;
            }
            double a = (min[i] - o[i]) / d[i], b = (max[i] - o[i]) / d[i];
            enter = Math.max(enter, Math.min(a, b));
            exit = Math.min(exit, Math.max(a, b));
        }
        if (enter > exit || enter < 0 || enter > 1) return Optional.empty();
        return Optional.of(from.add(new Vec3(d[0], d[1], d[2]).scale(enter)));
    }
}

// Stand-in for Minecraft's Camera: aligned each frame with the player's eyes and heading, its rotation kept as
// a quaternion, its field of view from the options.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private static final float DEGREES = (float) (Math.PI / 180.0);
    private boolean detached;
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;
    private float fov = 70;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0, 0, 1);
    private Entity entity;

    public void setup(Entity entity, float partialTicks) {
        this.entity = entity;
        this.detached = false;
        alignWithEntity(partialTicks);
        this.fov = calculateFov(partialTicks);
    }

    private void alignWithEntity(float partialTicks) {
        // Ignores partialTicks and takes the entity's current angles and eye position, where
        // Minecraft's camera interpolates them between the last two ticks.
        setRotation(entity.getYRot(), entity.getXRot());
        setPosition(entity.getEyePosition());
    }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        rotation.rotationYXZ(-yRot * DEGREES, xRot * DEGREES, 0.0F);
        rotation.transform(0, 0, 1, forwards);
    }

    protected void setPosition(Vec3 position) {
        this.position = position;
    }

    private float calculateFov(float partialTicks) {
        // Returns the options' field of view as set, where Minecraft also applies the player's
        // field-of-view modifier.
        return Minecraft.getInstance().options.fov().get();
    }

    public void extractRenderState(CameraRenderState state, float partialTicks) {
        LocalPlayer player = entity instanceof LocalPlayer p ? p : null;
        state.entityRenderState.bob = player != null ? player.walkDist : 0;
        state.entityRenderState.hurtTime = player != null ? player.hurtTime : 0;
    }

    public boolean isDetached() {
        return detached;
    }

    public Vec3 position() {
        return position;
    }

    public Vector3f forwardVector() {
        return forwards;
    }

    public float yRot() {
        return yRot;
    }

    public float xRot() {
        return xRot;
    }

    public float getFov() {
        return fov;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public Matrix4f getViewRotationMatrix(Matrix4f dest) {
        return dest.rotation(new Quaternionf(rotation).conjugate());
    }

    public Matrix4f getViewRotationProjectionMatrix(Matrix4f dest) {
        float aspect = (float) Minecraft.getInstance().getWindow().getWidth() / Minecraft.getInstance().getWindow().getHeight();
        return dest.setPerspective(fov * DEGREES, aspect, 0.05f, 1024f).mul(getViewRotationMatrix(new Matrix4f()));
    }
}

package io.github.ralsavia.craftography.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import io.github.ralsavia.craftography.CameraMode;
import io.github.ralsavia.craftography.Tripod;
import io.github.ralsavia.craftography.util.LensMath;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs only while camera mode or the tripod is active; otherwise every hook here returns the
 * vanilla value unchanged.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {

    @Shadow
    private boolean detached;

    @Shadow
    protected abstract void setRotation(float yRot, float xRot);

    @Shadow
    protected abstract void setPosition(Vec3 pos);

    /**
     * Blends the field of view towards the chosen lens's vertical angle of view.
     */
    @ModifyReturnValue(method = "calculateFov", at = @At("RETURN"))
    private float craftography$lensFov(float fov) {
        if (!CameraMode.isActive()) {
            return fov;
        }
        final float lens = (float) LensMath.vfov(CameraMode.focalLength());
        // At progress 0 this is the vanilla FOV and at 1 the lens angle, e.g. fov 70, lens 40,
        // progress 0.5 gives 55.
        return fov + (lens - fov) * CameraMode.progress();
    }

    /**
     * Rolls the view by offsetting the Z angle passed to {@code rotationYXZ}.
     */
    @ModifyArg(
            method = "setRotation",
            at = @At(value = "INVOKE", target = "Lorg/joml/Quaternionf;rotationYXZ(FFF)Lorg/joml/Quaternionf;"),
            index = 2)
    private float craftography$roll(final float z) {
        if (!CameraMode.isActive()) {
            return z;
        }
        // The roll is in degrees; it is converted to radians and subtracted from the Z angle.
        return z - (float) Math.toRadians(CameraMode.roll());
    }

    /**
     * Pins the camera to the tripod pose after vanilla has aligned it with the entity.
     */
    @Inject(method = "alignWithEntity", at = @At("TAIL"))
    private void craftography$tripod(final float partialTicks, final CallbackInfo ci) {
        if (!Tripod.isActive()) {
            return;
        }
        // Runs at the tail, so it overwrites the pose vanilla has just set from the entity.
        this.setRotation(Tripod.yRot(), Tripod.xRot());
        this.setPosition(Tripod.position());
        // Marks the camera detached, since the tripod pose no longer follows the entity.
        this.detached = true;
    }

    /**
     * Removes view bobbing and the hurt tilt while the tripod is in use.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void craftography$steadyTripod(final CameraRenderState state, final float partialTicks, final CallbackInfo ci) {
        if (!Tripod.isActive()) {
            return;
        }
        // Set after vanilla has filled the state, so these values replace vanilla's.
        state.entityRenderState.bob = 0.0f;
        state.entityRenderState.hurtTime = -1.0f;
    }
}

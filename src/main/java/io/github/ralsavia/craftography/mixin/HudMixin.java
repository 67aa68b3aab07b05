package io.github.ralsavia.craftography.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import io.github.ralsavia.craftography.CameraMode;
import io.github.ralsavia.craftography.hud.ViewfinderHud;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hides the vanilla HUD while camera mode is active and draws the viewfinder in its place.
 *
 * <p>The hidden flag is overridden both where it is queried through {@code isHidden()} and where
 * {@code extractRenderState} reads the field directly.
 */
@Mixin(Hud.class)
public abstract class HudMixin {

    @Shadow
    private boolean isHidden;

    @Inject(method = "isHidden", at = @At("HEAD"), cancellable = true)
    private void craftography$hideInCameraMode(final CallbackInfoReturnable<Boolean> cir) {
        // isHidden() reports true to every caller in camera mode, but the field itself is left as
        // the player set it.
        if (CameraMode.isActive()) {
            cir.setReturnValue(true);
        }
    }

    @ModifyExpressionValue(
            method = "extractRenderState",
            at = @At(value = "FIELD", target = "Lnet/minecraft/client/gui/Hud;isHidden:Z"))
    private boolean craftography$hideVanillaHud(final boolean hidden) {
        // extractRenderState reads the field directly and bypasses the isHidden() hook, so the
        // override is repeated here.
        return hidden || CameraMode.isActive();
    }

    /**
     * Draws the viewfinder through the HUD's {@link GuiGraphicsExtractor}, unless the player has hidden the HUD.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void craftography$drawViewfinder(final GuiGraphicsExtractor graphics, final DeltaTracker deltaTracker, final CallbackInfo ci) {
        // Reads the field rather than isHidden(), which always reports hidden in camera mode and
        // would stop the viewfinder from ever drawing.
        if (!CameraMode.isActive() || this.isHidden) {
            return;
        }
        ViewfinderHud.render(graphics, deltaTracker);
    }
}

package io.github.ralsavia.craftography.mixin;

import com.mojang.blaze3d.pipeline.RenderTarget;

import io.github.ralsavia.craftography.capture.Shutter;
import io.github.ralsavia.craftography.render.LensEffects;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs the lens pass on every rendered level, takes a pending photo from it, then draws the live-view tools,
 * all before the HUD. Hooked inside {@code render} rather than on {@code renderLevel}, which the large photo
 * calls on its own.
 */
@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {

    @Shadow
    public abstract RenderTarget mainRenderTarget();

    @Inject(
            method = "render",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/GameRenderer;renderLevel(Lnet/minecraft/client/DeltaTracker;)V", shift = At.Shift.AFTER))
    private void craftography$afterLevel(final CallbackInfo ci) {
        final RenderTarget main = this.mainRenderTarget();
        LensEffects.keepDepth(main);
        LensEffects.apply(main);
        if (Shutter.isPending()) {
            Shutter.capture();
        }
        LensEffects.liveView(main);
    }
}

package io.github.ralsavia.craftography.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.ralsavia.craftography.CameraMode;
import io.github.ralsavia.craftography.CraftographyClient;
import io.github.ralsavia.craftography.Tripod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.player.LocalPlayer;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {

    @Shadow
    @Final
    private Minecraft minecraft;

    /**
     * In game means camera mode is open, no screen or overlay is shown and a player exists;
     * otherwise input reaches vanilla.
     */
    private boolean craftography$inGame() {
        return CameraMode.isOpen()
                && this.minecraft.gui.screen() == null
                && this.minecraft.gui.overlay() == null
                && this.minecraft.player != null;
    }

    /** Sends scrolling to the camera instead of the hotbar while camera mode is open in game. */
    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void craftography$scroll(final long handle, final double xoffset, final double yoffset, final CallbackInfo ci) {
        // Events from another window, or outside the game, pass through to vanilla.
        if (handle != this.minecraft.getWindow().handle() || !this.craftography$inGame()) {
            return;
        }
        // When there is no vertical scroll, the horizontal scroll is used instead, negated.
        final double amount = yoffset != 0.0 ? yoffset : -xoffset;
        if (amount != 0.0) {
            CraftographyClient.onScroll(amount);
        }
        // Cancelled even when the amount is zero, so the hotbar never receives a scroll while in
        // game.
        ci.cancel();
    }

    /**
     * Sends middle clicks to the camera instead of vanilla while camera mode is open in game.
     */
    @Inject(method = "onButton", at = @At("HEAD"), cancellable = true)
    private void craftography$middleClick(
            final long handle,
            final MouseButtonInfo button,
            final int action,
            final CallbackInfo ci) {
        if (button.button() != GLFW.GLFW_MOUSE_BUTTON_MIDDLE
                || handle != this.minecraft.getWindow().handle()
                || !this.craftography$inGame()) {
            return;
        }
        // Only a press reaches the camera, but the release is cancelled too, so vanilla never sees
        // any part of the middle click.
        if (action == GLFW.GLFW_PRESS) {
            CraftographyClient.onMiddleClick();
        }
        ci.cancel();
    }

    /**
     * Keeps mouse sensitivity constant while zooming.
     *
     * <p>The turn is scaled by {@code tan(fov / 2) / tan(baseFov / 2)}, so the mouse moves the image at
     * the same rate at every focal length, and rotated by the camera roll, so it follows the rolled view.
     */
    @WrapOperation(
            method = "turnPlayer",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"))
    private void craftography$scaleTurn(
            final LocalPlayer player,
            final double xo,
            final double yo,
            final Operation<Void> original) {
        double x = xo;
        double y = yo;
        // Under the tripod, or outside camera mode, the turn passes through unchanged.
        if (CameraMode.isActive() && !Tripod.isActive()) {
            final double base = Math.toRadians(this.minecraft.options.fov().get()) / 2.0;
            final double current = Math.toRadians(this.minecraft.gameRenderer.mainCamera().getFov()) / 2.0;
            // Example: base FOV 70 and current FOV 35 give tan 17.5° / tan 35° ≈ 0.315 / 0.700 ≈
            // 0.45 of the normal turn.
            final double factor = Math.tan(current) / Math.tan(base);

            final double a = Math.toRadians(CameraMode.roll());
            final double cos = Math.cos(a);
            final double sin = Math.sin(a);
            // Rotates the (xo, yo) turn by the roll angle before scaling it.
            final double left = xo * cos - yo * sin;
            final double up = xo * sin + yo * cos;

            x = left * factor;
            y = up * factor;
        }
        original.call(player, x, y);
    }
}

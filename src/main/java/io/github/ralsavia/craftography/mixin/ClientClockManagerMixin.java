/*
 * Flags the client's overworld clock instance at the moment the clock manager creates it, by
 * hooking the return of createInstance and calling craftography$markOverworld through the
 * OverworldClock interface; instances for any other clock identifier are left unmarked.
 */
package io.github.ralsavia.craftography.mixin;

import io.github.ralsavia.craftography.util.OverworldClock;

import net.minecraft.client.ClientClockManager;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Marks the overworld's clock instance as the client creates it, so {@link ClientClockInstanceMixin} remaps
 * that clock alone.
 */
@Mixin(ClientClockManager.class)
public abstract class ClientClockManagerMixin {

    /**
     * At RETURN the new instance already exists, so cir.getReturnValue() yields it; the cast works
     * only if the instance class also implements OverworldClock.
     */
    @Inject(method = "createInstance", at = @At("RETURN"))
    private void craftography$markOverworld(final Identifier clock, final CallbackInfoReturnable<ClientClockManager.ClientClockInstance> cir) {
        if (ClientClockManager.OVERWORLD.equals(clock)) {
            ((OverworldClock) cir.getReturnValue()).craftography$markOverworld();
        }
    }
}

package io.github.ralsavia.craftography.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import io.github.ralsavia.craftography.CameraMode;
import io.github.ralsavia.craftography.CameraSettings;
import io.github.ralsavia.craftography.util.OverworldClock;
import io.github.ralsavia.craftography.util.TimeMath;

import net.minecraft.client.ClientClockManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Remaps the value returned by {@code totalTicks} so the visible time of day
 * and moon phase follow the configured overrides.
 *
 * <p>Selectively applied: only instances marked through {@link OverworldClock}
 * are remapped, gated on {@link CameraSettings#overridesApply()}.
 */
@Mixin(ClientClockManager.ClientClockInstance.class)
public abstract class ClientClockInstanceMixin implements OverworldClock {

    @Unique private boolean craftography$overworld;

    @Override
    public void craftography$markOverworld() {
        this.craftography$overworld = true;
    }

    @ModifyReturnValue(method = "totalTicks", at = @At("RETURN"))
    private long craftography$visibleTime(long ticks) {
        // Unmarked clock instances are never remapped.
        if (!this.craftography$overworld) return ticks;
        // Stored before the override checks so the raw overworld time is recorded even when no
        // override applies.
        CameraMode.serverClockTicks = ticks;   // unmodified clock time
        CameraSettings s = CameraSettings.get();
        // A negative value means that setting is not overridden; with neither set, the clock
        // passes through.
        if (s.timeOfDay < 0 && s.moonPhase < 0) return ticks;
        if (!s.overridesApply()) return ticks;
        return TimeMath.visible(ticks, s.timeOfDay, s.moonPhase);
    }
}

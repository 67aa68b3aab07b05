/*
 * Rewrites what the Level rain and thunder getters return, choosing fixed values from the weather
 * stored in CameraSettings and keeping the vanilla value in the SERVER case.
 */
package io.github.ralsavia.craftography.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import io.github.ralsavia.craftography.CameraSettings;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Overrides the client level's rain and thunder levels with the weather chosen in the camera settings.
 */
@Mixin(Level.class)
public abstract class LevelMixin {

    private CameraSettings.Weather craftography$weather() {
        // Level is also used on the server, so only a ClientLevel that can have weather is
        // overridden; any other level reports SERVER and keeps the vanilla values.
        if (!((Object) this instanceof ClientLevel level) || !level.canHaveWeather()) {
            return CameraSettings.Weather.SERVER;
        }
        final CameraSettings s = CameraSettings.get();
        return s.overridesApply() ? s.weather : CameraSettings.Weather.SERVER;
    }

    @ModifyReturnValue(method = "getRainLevel", at = @At("RETURN"))
    private float craftography$rain(final float rain) {
        return switch (this.craftography$weather()) {
            case SERVER -> rain;
            case CLEAR -> 0.0f;
            case RAIN, THUNDER -> 1.0f;
        };
    }

    @ModifyReturnValue(method = "getThunderLevel", at = @At("RETURN"))
    private float craftography$thunder(final float thunder) {
        // Only THUNDER turns thunder on, so RAIN gives full rain with no thunder.
        return switch (this.craftography$weather()) {
            case SERVER -> thunder;
            case CLEAR, RAIN -> 0.0f;
            case THUNDER -> 1.0f;
        };
    }
}

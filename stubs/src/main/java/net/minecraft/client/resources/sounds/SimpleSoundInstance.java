// Stand-in for Minecraft's SimpleSoundInstance: one sound to play, at a pitch and volume.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(SoundEvent event, float pitch, float volume) {
    public static SimpleSoundInstance forUI(SoundEvent event, float pitch, float volume) {
        return new SimpleSoundInstance(event, pitch, volume);
    }
}

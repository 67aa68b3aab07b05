// Stand-in for Minecraft's SoundManager: there is no audio device here, so each sound is printed.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public void play(SimpleSoundInstance sound) {
        System.out.println("sound: " + sound.event().location() + " volume " + sound.volume() + " pitch " + sound.pitch());
    }
}

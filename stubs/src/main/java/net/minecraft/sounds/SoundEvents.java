// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Holder<SoundEvent> NOTE_BLOCK_PLING = sound("block.note_block.pling");
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = sound("ui.button.click");

    private SoundEvents() {
    }

    /**
     * Builds the holder directly, with no sound registry behind it as in Minecraft.
     */
    private static Holder<SoundEvent> sound(String name) {
        return new Holder<>(new SoundEvent(Identifier.withDefaultNamespace(name)));
    }
}

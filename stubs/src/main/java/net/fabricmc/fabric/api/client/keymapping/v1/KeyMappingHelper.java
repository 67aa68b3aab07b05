// Stand-in for Fabric API's KeyMappingHelper: adds a mod's key mapping to the game's options.
package net.fabricmc.fabric.api.client.keymapping.v1;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

public final class KeyMappingHelper {
    private KeyMappingHelper() {
    }

    /**
     * Accepts duplicates, unlike Fabric API, which throws for an already registered mapping name.
     */
    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        Options options = Minecraft.getInstance().options;
        options.keyMappings = Arrays.copyOf(options.keyMappings, options.keyMappings.length + 1);
        options.keyMappings[options.keyMappings.length - 1] = mapping;
        return mapping;
    }

    public static InputConstants.Key getBoundKeyOf(KeyMapping mapping) {
        return mapping.getKey();
    }
}

// Stand-in for Minecraft's Options: the field of view (70) and the key mappings, the game's own first.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public class Options {
    private static final KeyMapping.Category GAMEPLAY = KeyMapping.Category.register(Identifier.withDefaultNamespace("gameplay"));
    /** The game's own mappings, which print {@code vanilla: <name>} when the game acts on a click. */
    public final KeyMapping[] vanilla = {
        new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, GAMEPLAY),
        new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, GAMEPLAY),
        new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, 2, GAMEPLAY),
        new KeyMapping("key.drop", InputConstants.Type.KEYSYM, 'Q', GAMEPLAY),
        new KeyMapping("key.inventory", InputConstants.Type.KEYSYM, 'E', GAMEPLAY),
        new KeyMapping("key.screenshot", InputConstants.Type.KEYSYM, 291, GAMEPLAY),
        new KeyMapping("key.togglePerspective", InputConstants.Type.KEYSYM, 294, GAMEPLAY),
        new KeyMapping("key.hotbar.1", InputConstants.Type.KEYSYM, '1', GAMEPLAY),
        new KeyMapping("key.hotbar.2", InputConstants.Type.KEYSYM, '2', GAMEPLAY),
        new KeyMapping("key.hotbar.3", InputConstants.Type.KEYSYM, '3', GAMEPLAY),
        new KeyMapping("key.hotbar.4", InputConstants.Type.KEYSYM, '4', GAMEPLAY),
        new KeyMapping("key.hotbar.5", InputConstants.Type.KEYSYM, '5', GAMEPLAY),
        new KeyMapping("key.hotbar.6", InputConstants.Type.KEYSYM, '6', GAMEPLAY),
        new KeyMapping("key.hotbar.7", InputConstants.Type.KEYSYM, '7', GAMEPLAY),
        new KeyMapping("key.hotbar.8", InputConstants.Type.KEYSYM, '8', GAMEPLAY),
        new KeyMapping("key.hotbar.9", InputConstants.Type.KEYSYM, '9', GAMEPLAY),
    };
    /**
     * These are the only mappings here, all in the gameplay category, whereas the game's list also
     * holds movement, chat and other keys, spread over several categories.
     */
    public KeyMapping[] keyMappings = vanilla.clone();
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);

    public OptionInstance<Integer> fov() {
        return fov;
    }
}

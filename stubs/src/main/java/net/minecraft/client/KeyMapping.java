// Stand-in for Minecraft's KeyMapping: a named action bound to a key, with its queued clicks and held state.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();
    private final String name;
    private final Category category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.key = keyCode < 0 ? InputConstants.UNKNOWN : type.getOrCreate(keyCode);
        this.category = category;
        ALL.add(this);
    }

    /** A press of {@code key}: one click for every mapping bound to it. */
    public static void click(InputConstants.Key key) {
        // Clicks every mapping bound to the key, whereas Minecraft looks the key up in a map
        // holding one mapping per key and clicks only that one.
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(key)) mapping.clickCount++;
        }
    }

    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(key)) mapping.isDown = down;
        }
    }

    public static KeyMapping byName(String name) {
        return ALL.stream().filter(m -> m.name.equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("unknown key mapping " + name));
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    public boolean matches(KeyEvent event) {
        return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == event.key();
    }

    public boolean matches(InputConstants.Key key) {
        return this.key.equals(key);
    }

    public boolean same(KeyMapping other) {
        return key.equals(other.key);
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public Component getTranslatedKeyMessage() {
        return Component.literal(key.displayName());
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}

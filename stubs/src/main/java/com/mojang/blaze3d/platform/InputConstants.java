// Stand-in for Blaze3D's InputConstants: key codes (GLFW's), keys by name, and which keys are held.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class InputConstants {
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_LCONTROL = 341;
    public static final int KEY_LALT = 342;
    public static final int KEY_RSHIFT = 344;
    public static final int KEY_RCONTROL = 345;
    public static final int KEY_RALT = 346;
    public static final Key UNKNOWN = new Key(Type.KEYSYM, -1);

    private static final Map<String, Integer> NAMES = new HashMap<>();
    private static final Set<Integer> HELD = ConcurrentHashMap.newKeySet();

    static {
        for (char c = 'A'; c <= 'Z'; c++) NAMES.put(String.valueOf(c), (int) c);
        for (char c = '0'; c <= '9'; c++) NAMES.put(String.valueOf(c), (int) c);
        for (int i = 1; i <= 12; i++) NAMES.put("F" + i, 289 + i);
        String[] named = {"SPACE", "32", "ESCAPE", "256", "ENTER", "257", "TAB", "258", "BACKSPACE", "259",
            "RIGHT", "262", "LEFT", "263", "DOWN", "264", "UP", "265", "LSHIFT", "340", "LCONTROL", "341",
            "LALT", "342", "RSHIFT", "344", "RCONTROL", "345", "RALT", "346"};
        for (int i = 0; i < named.length; i += 2) NAMES.put(named[i], Integer.parseInt(named[i + 1]));
    }

    private InputConstants() {
    }

    /**
     * The window is ignored here, and held keys come only from setHeld. Blaze3D instead asks GLFW
     * for the key's state in that window.
     */
    public static boolean isKeyDown(Window window, int key) {
        return HELD.contains(key);
    }

    public static void setHeld(int key, boolean down) {
        if (down) HELD.add(key);
        else HELD.remove(key);
    }

    /** A keyboard key by its name in the typed commands: "F7", "Q", "LSHIFT", ... */
    public static Key getKey(String name) {
        Integer code = NAMES.get(name.toUpperCase(Locale.ROOT));
        if (code == null) throw new IllegalArgumentException("unknown key " + name);
        return new Key(Type.KEYSYM, code);
    }

    public enum Type {
        KEYSYM, MOUSE;

        public Key getOrCreate(int value) {
            return new Key(this, value);
        }
    }

    public record Key(Type type, int value) {
        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        /** "Q", "F9", "Button 2", or "Not bound". */
        public String displayName() {
            if (value < 0) return "Not bound";
            if (type == Type.MOUSE) return "Button " + (value + 1);
            return NAMES.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey)
                    .findFirst().orElse("Key " + value);
        }
    }
}

package io.github.ralsavia.craftography;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.ralsavia.craftography.capture.Shutter;
import io.github.ralsavia.craftography.screen.ControlsScreen;
import io.github.ralsavia.craftography.screen.GalleryScreen;
import io.github.ralsavia.craftography.util.LensMath;
import io.github.ralsavia.craftography.util.TimeMath;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers the key mappings and drives the camera state once per client tick.
 */
public class CraftographyClient implements ClientModInitializer {
    public static final String MOD_ID = "craftography";
    public static final Logger LOG = LoggerFactory.getLogger("Craftography");

    public static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath(MOD_ID, "main"));

    public static KeyMapping toggleKey;
    public static KeyMapping interactiveKey;
    public static KeyMapping guideKey;
    public static KeyMapping aspectKey;
    public static KeyMapping resetRollKey;
    public static KeyMapping serverTimeKey;
    public static KeyMapping weatherKey;
    public static KeyMapping panelKey;
    public static KeyMapping shutterKey;
    public static KeyMapping timerKey;
    public static KeyMapping tripodKey;
    public static KeyMapping galleryKey;

    // Keys that only act while the camera is open, with their actions.
    private static final Map<KeyMapping, Runnable> CAMERA_KEYS = new LinkedHashMap<>();

    @Override
    public void onInitializeClient() {
        // Loaded before anything else so the first tick already sees the saved settings.
        CameraSettings.load();

        // Defaults: F7 toggles the camera, F8 opens the controls, F9 places the tripod.
        toggleKey = register("toggle", 296);
        interactiveKey = cameraKey("interactive", 297,
                () -> openScreen(false));
        guideKey = cameraKey("guide", -1, () -> change(CameraSettings::cycleGuide));
        aspectKey = cameraKey("aspect", -1, () -> change(CameraSettings::cycleAspect));
        resetRollKey = cameraKey("reset_roll", -1, () -> change(s -> s.roll = 0));
        serverTimeKey = cameraKey("server_time", -1, () -> change(s -> s.timeOfDay = -1));
        weatherKey = cameraKey("weather", -1, () -> change(CameraSettings::cycleWeather));
        panelKey = cameraKey("panel", -1, () -> openScreen(true));
        shutterKey = cameraKey("shutter", -1, Shutter::press);
        timerKey = cameraKey("timer", -1, () -> change(CameraSettings::cycleTimer));
        tripodKey = cameraKey("tripod", 298, Tripod::toggle);
        // Global: browsing your shots shouldn't require getting the camera out.
        galleryKey = register("gallery", -1);

        ClientTickEvents.START_CLIENT_TICK.register(CraftographyClient::onTick);
    }

    private static KeyMapping register(String id, int defaultKey) {
        return KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.craftography." + id, InputConstants.Type.KEYSYM, defaultKey, CATEGORY));
    }

    private static KeyMapping cameraKey(String id, int defaultKey, Runnable action) {
        KeyMapping mapping = register(id, defaultKey);
        CAMERA_KEYS.put(mapping, action);
        return mapping;
    }

    /** Apply a settings change and write the file. */
    public static void change(Consumer<CameraSettings> change) {
        change.accept(CameraSettings.get());
        CameraSettings.save();
    }

    private static void openScreen(boolean focusPanel) {
        Minecraft mc = Minecraft.getInstance();
        // Does nothing while another screen is open rather than replacing it.
        if (mc.gui.screen() == null) mc.gui.setScreen(new ControlsScreen(focusPanel));
    }

    /**
     * Run the action of the camera key matching {@code event}, if any.
     * @return true when the key was one of ours and has been handled.
     */
    public static boolean runCameraKey(KeyEvent event) {
        for (Map.Entry<KeyMapping, Runnable> e : CAMERA_KEYS.entrySet()) {
            if (!e.getKey().isUnbound() && e.getKey().matches(event)) {
                e.getValue().run();
                return true;
            }
        }
        return false;
    }

    /** True when {@code key} is bound to one of the camera keys and the viewfinder is open. */
    public static boolean isCameraKey(InputConstants.Key key) {
        // Reads intent, so camera keys go back to the game the moment close is pressed, even
        // during the fade.
        if (!CameraMode.isOpen()) return false;
        for (KeyMapping mapping : CAMERA_KEYS.keySet()) {
            if (!mapping.isUnbound() && mapping.matches(key)) return true;
        }
        return false;
    }

    private static void onTick(Minecraft mc) {
        // No world means leaving it. Close without a fade, and clear the timer and tripod so
        // nothing carries into the next world.
        if (mc.level == null || mc.player == null) {
            CameraMode.reset();
            Shutter.cancelTimer();
            Tripod.release();
            return;
        }

        while (toggleKey.consumeClick()) CameraMode.toggle();
        Shutter.tickHiRes(mc);
        while (galleryKey.consumeClick()) {
            if (mc.gui.screen() == null) mc.gui.setScreen(new GalleryScreen(null));
        }

        boolean open = CameraMode.isOpen(); // intent, not the fade
        if (!open) {
            Shutter.cancelTimer(); // a half-spun timer must not fire later
            Tripod.release();
        }
        // Runs whether or not the camera is open.
        Tripod.tick(mc);
        Autofocus.tick(mc);

        for (Map.Entry<KeyMapping, Runnable> e : CAMERA_KEYS.entrySet()) {
            // Drained unconditionally so a press while closed isn't left to fire the
            // moment the viewfinder next opens.
            while (e.getKey().consumeClick()) if (open) e.getValue().run();
        }

        if (!open) return;

        Shutter.tick();
        blockVanillaKeys(mc);
    }

    // ---- Raw key polling, for the modifiers that steer the camera -------------------------------

    public static boolean isDown(int keyCode) {
        return InputConstants.isKeyDown(Minecraft.getInstance().getWindow(), keyCode);
    }

    static boolean altDown() {
        return isDown(InputConstants.KEY_LALT) || isDown(InputConstants.KEY_RALT);
    }

    static boolean ctrlDown() {
        return isDown(InputConstants.KEY_LCONTROL) || isDown(InputConstants.KEY_RCONTROL);
    }

    public static boolean shiftDown() {
        return isDown(InputConstants.KEY_LSHIFT) || isDown(InputConstants.KEY_RSHIFT);
    }

    /**
     * Scroll → zoom by default; hold Alt to roll instead; hold Ctrl to scrub the time of day.
     * Shift makes each of them finer.
     */
    public static void onScroll(double amount) {
        CameraSettings s = CameraSettings.get();
        if (ctrlDown()) {
            // From the current override, or the world time, so the first scroll doesn't jump.
            int start = s.timeOfDay >= 0 ? s.timeOfDay : TimeMath.dayTicks(CameraMode.serverClockTicks);
            // One notch moves 100 ticks, or 10 with Shift held.
            s.timeOfDay = TimeMath.dayTicks(start + Math.round(amount * (shiftDown() ? 10 : 100)));
        } else if (altDown()) {
            // One notch is 1 degree, or 0.1 with Shift held.
            s.addRoll(amount * (shiftDown() ? 0.1 : 1.0));
        } else {
            // Shift passes a quarter of the scroll, so zoom moves in finer steps.
            s.focalLength = LensMath.zoom(s.focalLength, shiftDown() ? amount / 4 : amount);
        }
        // Every scroll notch writes the settings file.
        CameraSettings.save();
    }

    /** Middle-click to reset zoom to the default 35mm. */
    public static void onMiddleClick() {
        CameraSettings.get().focalLength = LensMath.DEFAULT_MM;
        CameraSettings.save();
    }

    /**
     * While the viewfinder is open, swallow the clicks of every vanilla keymapping that shares its
     * key with a bound camera key, so the game doesn't act on the same press.
     */
    private static void blockVanillaKeys(Minecraft mc) {
        for (KeyMapping vanilla : mc.options.keyMappings) {
            // Our own mappings share keys with each other on purpose and are left alone.
            if (vanilla.getCategory() == CATEGORY) continue;
            for (KeyMapping key : CAMERA_KEYS.keySet()) {
                if (key.isUnbound() || !vanilla.same(key)) continue;
                // Throw away queued presses so the vanilla action never fires.
                while (vanilla.consumeClick()) {
                }
                // The held state is cleared only while the camera key is actually down.
                if (key.isDown()) vanilla.setDown(false);
            }
        }
    }
}

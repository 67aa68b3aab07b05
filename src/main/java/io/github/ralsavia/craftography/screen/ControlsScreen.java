/*
 * Builds one interactive panel of camera controls drawn over the live world. init fills a list of
 * Control objects: one bar control per CameraBar item, one dial per DialBank slot, and a time
 * slider when TimeBar yields a bar. The mouse handlers send presses, drags, releases and scrolls
 * to the first control whose area holds the pointer. Rendering draws every control, highlights the
 * dragged or hovered one, and sets tooltips only when nothing is being dragged. The held flag
 * decides which key events and tick polls close the screen, and removing the screen saves the
 * settings.
 */
package io.github.ralsavia.craftography.screen;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.ralsavia.craftography.CameraMode;
import io.github.ralsavia.craftography.CameraSettings;
import io.github.ralsavia.craftography.CraftographyClient;
import io.github.ralsavia.craftography.Tripod;
import io.github.ralsavia.craftography.capture.Shutter;
import io.github.ralsavia.craftography.hud.CameraBar;
import io.github.ralsavia.craftography.hud.DialBank;
import io.github.ralsavia.craftography.hud.TimeBar;
import io.github.ralsavia.craftography.hud.ViewfinderHud;
import io.github.ralsavia.craftography.screen.widget.BarButton;
import io.github.ralsavia.craftography.screen.widget.Control;
import io.github.ralsavia.craftography.screen.widget.DialControl;
import io.github.ralsavia.craftography.screen.widget.Slider;
import io.github.ralsavia.craftography.util.LensMath;
import io.github.ralsavia.craftography.util.Rect;
import io.github.ralsavia.craftography.util.TimeMath;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.lwjgl.glfw.GLFW;

/**
 * Every camera control in one interactive screen, opened two ways:
 * <ul>
 *   <li>{@code panelKey} while <em>holding</em> it — {@code held}: releasing the key closes it again;</li>
 *   <li>{@code interactiveKey} — a normal screen, the same key closes it.</li>
 * </ul>
 */
public class ControlsScreen extends Screen {

    /** Entered by holding the panel key, so that releasing it closes this screen again. */
    private final boolean held;

    /**
     * Order matters: at() returns the first control that contains the point, so bar items, which
     * are added first, win over dials and the slider wherever their areas overlap.
     */
    private final List<Control> controls = new ArrayList<>();
    /**
     * Set by a left press and cleared on release; while set, it receives every drag, keeps the
     * hover highlight even off its area, and suppresses tooltips.
     */
    private Control dragging;
    /** The control under the last press, for double-click detection. */
    private Control lastPressed;
    /**
     * Horizontal position of the last press; moving 6 px or more away from it during a drag means
     * the next click no longer counts as a double-click on this control.
     */
    private double pressX;

    public ControlsScreen(boolean held) {
        super(Component.translatable(held ? "craftography.panel" : "craftography.interactive"));
        this.held = held;
    }

    /**
     * Runs whenever the screen is laid out, and every area is computed from the current width and
     * height, so the list is cleared first to keep stale controls from stacking up.
     */
    @Override
    protected void init() {
        // The lambdas below capture this settings object and read or write it live, not a snapshot
        // of it.
        var s = CameraSettings.get();
        this.controls.clear();
        addBar(s);
        for (int i = 0; i < DialBank.SLOTS; i++) {
            this.controls.add(new DialControl(CameraBar.dial(i, this.width, this.height), i));
        }
        var bar = TimeBar.bar(this.width, this.height);
        // When TimeBar gives no bar, the screen has no time slider and time can still be changed
        // through the TIME plate.
        if (bar != null) {
            // The slider spans 0 to TimeMath.DAY and reads the visible day ticks. A drag value of
            // 1234.6 becomes round(123.46) * 10 = 1230 before dayTicks. Reset writes -1, the same
            // value the server-time button writes.
            this.controls.add(new Slider(
                    new Rect(bar.x(), bar.y() - 6, bar.w(), 12),
                    0,
                    TimeMath.DAY,
                    () -> ViewfinderHud.visibleDayTicks(s),
                    // Snap to whole multiples of ten ticks.
                    value -> s.timeOfDay = TimeMath.dayTicks(
                            Math.round(value / 10.0) * 10L),
                    value -> value,
                    (value, notches, fine) -> {
                        // Each scroll notch moves 10 ticks when fine and 100 otherwise, so 2
                        // coarse notches from 6000 give 6200, passed through dayTicks.
                        long step = fine ? 10 : 100;
                        return s.timeOfDay = TimeMath.dayTicks(Math.round(value) + Math.round(notches * step));
                    },
                    () -> s.timeOfDay = -1));
        }
    }

    /**
     * Adds one control per CameraBar.Item in enum order. The switch expression must cover every
     * item. Plates take a step callback plus a reset, and buttons take a single action.
     */
    private void addBar(CameraSettings s) {
        for (var item : CameraBar.Item.values()) {
            var within = CameraBar.area(item, this.width, this.height);
            // The painter reads the settings, focal length and visible time at draw time, so the
            // bar always shows current values.
            BarButton.Painter paint = g ->
                    CameraBar.drawItem(g, item, s, CameraMode.focalLength(), ViewfinderHud.visibleDayTicks(s), true);
            var control = switch (item) {
                // Each step changes focal length through LensMath.zoom, and holding shift divides
                // the steps by 4, so 2 steps become 0.5. Reset returns to LensMath.DEFAULT_MM.
                case ZOOM -> BarButton.plate(
                        within,
                        paint,
                        () -> tooltip(
                                "craftography.button.zoom", null,
                                Component.translatable("craftography.button.zoom.hint")),
                        steps -> CraftographyClient.change(c ->
                                c.focalLength = LensMath.zoom(
                                        c.focalLength,
                                        // shift for the fine changes
                                        CraftographyClient.shiftDown() ? steps / 4.0 : steps)),
                        () -> CraftographyClient.change(c -> c.focalLength = LensMath.DEFAULT_MM));
                // Steps are added to the currently visible day ticks: 100 per step, or 10 with
                // shift, so 3 steps add 300. The sum is wrapped by dayTicks.
                case TIME -> BarButton.plate(
                        within,
                        paint,
                        () -> tooltip(
                                "craftography.button.time", null,
                                Component.translatable("craftography.button.time.hint")),
                        steps -> CraftographyClient.change(c ->
                                c.timeOfDay = TimeMath.dayTicks(ViewfinderHud.visibleDayTicks(c)
                                        + Math.round(steps
                                        * (CraftographyClient.shiftDown() ? 10 : 100)))),
                        () -> CraftographyClient.change(c -> c.timeOfDay = -1));
                // The tooltip shows roll with a sign and one decimal, for example 3.0 as "+3.0°".
                // Each step adds 1 degree, or 0.1 with shift, and reset sets roll to 0.
                case ROLL -> BarButton.plate(
                        within,
                        paint,
                        () -> tooltip(
                                "craftography.button.roll",
                                CraftographyClient.resetRollKey,
                                Component.literal(String.format(Locale.ROOT, "%+.1f°", s.roll)),
                                Component.translatable("craftography.button.roll.hint")),
                        steps -> CraftographyClient.change(c -> c.addRoll(steps
                                * (CraftographyClient.shiftDown() ? 0.1 : 1.0))),
                        () -> CraftographyClient.change(c -> c.roll = 0));
                case GUIDE -> BarButton.button(
                        within,
                        paint,
                        () -> tooltip("craftography.panel.guide",
                                CraftographyClient.guideKey,
                                Component.translatable(s.guide.translationKey())),
                        () -> CraftographyClient.change(CameraSettings::cycleGuide));
                case ASPECT -> BarButton.button(within, paint, () -> tooltip(
                        "craftography.panel.aspect",
                        CraftographyClient.aspectKey,
                        s.aspect == CameraSettings.Aspect.FREE
                                ? Component.translatable("craftography.aspect.free")
                                : Component.literal(s.aspect.label)),
                        () -> CraftographyClient.change(CameraSettings::cycleAspect));
                case WEATHER -> BarButton.button(
                        within,
                        paint,
                        () -> tooltip("craftography.panel.weather",
                                CraftographyClient.weatherKey,
                                Component.translatable(s.weather.translationKey())),
                        () -> CraftographyClient.change(CameraSettings::cycleWeather));
                // Writes -1, the value also used by the slider's reset and the TIME plate's reset.
                case SERVER_TIME -> BarButton.button(
                        within, paint,
                        () -> tooltip("key.craftography.server_time", CraftographyClient.serverTimeKey),
                        () -> CraftographyClient.change(c -> c.timeOfDay = -1));
                // A self-timer of 0 is shown as off; any other value is shown through the seconds
                // translation.
                case TIMER -> BarButton.button(within, paint, () -> tooltip("craftography.button.timer",
                        CraftographyClient.timerKey,
                        s.selfTimer == 0
                                ? Component.translatable("options.off")
                                : Component.translatable("craftography.button.timer.seconds", s.selfTimer)),
                        () -> CraftographyClient.change(CameraSettings::cycleTimer));
                // Unlike the other items, this calls Tripod.toggle directly rather than going
                // through CraftographyClient.change.
                case TRIPOD -> BarButton.button(within, paint, () -> tooltip("key.craftography.tripod",
                        CraftographyClient.tripodKey,
                        Component.translatable(
                                Tripod.isActive() ? "options.on" : "options.off")),
                        Tripod::toggle);
                // The tooltip shows the current page as ordinal + 1 out of the page count, so the
                // first page reads 1 of N.
                case MENU -> BarButton.button(within, paint, () -> tooltip(
                        "craftography.button.menu", null,
                        Component.translatable("craftography.button.menu.page",
                                DialBank.page().title(),
                                DialBank.page().ordinal() + 1, DialBank.Page.values().length),
                        Component.translatable("craftography.button.menu.hint")),
                        DialBank::nextPage);
                // Opens the gallery with this screen as its parent, and the gallery's onClose
                // returns here.
                case GALLERY -> BarButton.button(within, paint, () -> tooltip("craftography.gallery",
                        CraftographyClient.galleryKey),
                        () -> this.minecraft.gui.setScreen(new GalleryScreen(this)));
                // The cancel line appears only while the self-timer runs; the action is
                // Shutter.press in both states.
                case SHUTTER -> BarButton.button(within, paint,
                        () -> Shutter.timerRunning()
                                ? tooltip("key.craftography.shutter", CraftographyClient.shutterKey,
                                        Component.translatable("craftography.button.shutter.cancel"))
                                : tooltip("key.craftography.shutter", CraftographyClient.shutterKey),
                        Shutter::press);
            };
            this.controls.add(control);
        }
    }

    /** A tooltip headed by the action's name and the key that triggers it — both live from the binding. */
    private static List<Component> tooltip(String name, KeyMapping key, Component... lines) {
        // The key label is appended in gray only when a mapping is given and bound. Extra lines
        // are copied before styling so the callers' components are not restyled. tooltip(name,
        // null, hint) gives exactly two lines.
        MutableComponent title = Component.translatable(name);
        if (key != null && !key.isUnbound()) {
            title.append(Component.literal(" [").append(key.getTranslatedKeyMessage()).append("]")
                    .withStyle(ChatFormatting.GRAY));
        }
        List<Component> out = new ArrayList<>();
        out.add(title);
        for (Component line : lines) {
            out.add(line.copy().withStyle(ChatFormatting.GRAY));
        }
        return out;
    }

    /**
     * Returns the first control in list order whose area contains the point, or null over empty
     * space.
     */
    private Control at(double mx, double my) {
        for (Control control : this.controls) {
            if (control.contains(mx, my)) return control;
        }
        return null;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        // During a drag the dragged control stays highlighted even when the pointer has left its
        // area.
        Control hovered = this.dragging != null ? this.dragging : at(mouseX, mouseY);
        for (Control control : this.controls) {
            control.draw(g, control == hovered);
        }
        // No tooltip is drawn while dragging.
        if (this.dragging != null) return;

        // The tooltip names the ring and spells out what *this* part of it does (plus the value).
        if (hovered instanceof DialControl dial) {
            // Three lines: the dial's name, its live description in gray, and a hint chosen by
            // whether the dial has a reset value.
            var d = dial.dial();
            g.setComponentTooltipForNextFrame(this.font, List.of(
                    d.name(),
                    d.words().get().copy().withStyle(ChatFormatting.GRAY),
                    Component.translatable(d.reset() != null ? "craftography.dial.hint.value" : "craftography.dial.hint.choice")
                            .withStyle(ChatFormatting.DARK_GRAY)), mouseX, mouseY);
        }
        // Buttons carry their own key-aware lines, since the key and the state shown can change mid-screen.
        if (hovered instanceof BarButton button) {
            g.setComponentTooltipForNextFrame(this.font, button.tooltip(), mouseX, mouseY);
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        // no blur, no dimming: the world stays visible exactly as framed
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A middle click is consumed wherever it lands, even over empty space.
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
            CraftographyClient.onMiddleClick();
            return true;
        }
        // Only the left button reaches controls; other buttons are left unhandled.
        if (event.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return false;

        Control control = at(event.x(), event.y());
        if (control == null) return false;

        // A double-click resets only if it lands on the same control as the previous press.
        // Clearing lastPressed makes a third click start a fresh press, and the reset path starts
        // no drag.
        if (doubleClick && control == this.lastPressed) {
            control.reset();
            this.lastPressed = null;
        } else {
            control.press(event.x(), event.y());
            this.dragging = control;
            this.lastPressed = control;
            this.pressX = event.x();
        }
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (this.dragging == null) return false;
        // A drag is not a double-click
        if (Math.abs(event.x() - this.pressX) >= 6.0) {
            // Movement is measured on x only, so a purely vertical drag keeps the double-click
            // possible.
            this.lastPressed = null;
        }
        this.dragging.drag(event.x(), event.y());
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Always returns true, even when no drag was under way.
        if (this.dragging != null) this.dragging.release();
        this.dragging = null;
        return true;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        // Vertical scroll is used when present; otherwise horizontal scroll is used with its sign
        // flipped, so scrollX 1 gives -1.
        double amount = scrollY != 0 ? scrollY : -scrollX;
        if (amount == 0) return false;
        Control control = at(x, y);
        if (control != null) {
            // Shift is passed so the control can pick its fine step.
            control.scroll(amount, CraftographyClient.shiftDown());
        } else {
            // Scrolling over empty space goes to the general camera scroll handler.
            CraftographyClient.onScroll(amount);
        }
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The toggle key leaves camera mode altogether.
        if (CraftographyClient.toggleKey.matches(event)) {
            // Camera mode is switched off before the screen closes.
            CameraMode.set(false);
            onClose();
            return true;
        }
        // The interactive key closes the screen it opened.
        if (!this.held && CraftographyClient.interactiveKey.matches(event)) {
            onClose();
            return true;
        }
        // Other camera keys keep working while the screen is open.
        return CraftographyClient.runCameraKey(event) || super.keyPressed(event);
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        // Only a held panel closes on the panel key's release; a normal panel ignores that
        // release.
        if (this.held && CraftographyClient.panelKey.matches(event)) {
            onClose();
            return true;
        }
        return super.keyReleased(event);
    }

    /**
     * Closes when camera mode is no longer open, or when a held panel's key is found up. This
     * catches releases that never arrive as key events.
     */
    @Override
    public void tick() {
        // `panelKey` is polled, since it may sit on a mouse button.
        if (!CameraMode.isOpen() || (this.held && !panelKeyHeld())) onClose();
    }

    /**
     * A mouse binding is read from GLFW and a keyboard binding from CraftographyClient.isDown. A
     * binding of any other type counts as held, so tick never closes the screen for it.
     */
    private boolean panelKeyHeld() {
        var key = KeyMappingHelper.getBoundKeyOf(CraftographyClient.panelKey);
        if (key.getType() == InputConstants.Type.MOUSE) {
            return GLFW.glfwGetMouseButton(this.minecraft.getWindow().handle(), key.getValue()) == GLFW.GLFW_PRESS;
        }
        return key.getType() != InputConstants.Type.KEYSYM || CraftographyClient.isDown(key.getValue());
    }

    @Override
    public void removed() {
        // Runs however the screen is left, so every change made in it is saved.
        CameraSettings.save();
    }
}

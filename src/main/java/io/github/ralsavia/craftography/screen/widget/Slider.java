/*
 * Maps a horizontal pointer position linearly onto the min..max range, passes it through snap and
 * hands it to set; the wheel instead reads the current value through get and lets step compute the
 * next one. Since Control's default press calls drag, a press alone also sets the value. The frame
 * is drawn only while hovered.
 */
package io.github.ralsavia.craftography.screen.widget;

import io.github.ralsavia.craftography.util.Draw;
import io.github.ralsavia.craftography.util.Rect;

import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.DoubleUnaryOperator;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * A horizontal drag/scroll slider: drag to set, the mouse wheel nudges
 * (finer when fine), hover draws a frame, and reset runs the given action.
 */
public class Slider extends Control
{
    /** One wheel notch: value, scroll amount and fine flag in → value out. */
    public interface Step
    {
        double apply(double value, double amount, boolean fine);
    }

    private final double min, max;
    private final DoubleSupplier get;
    private final DoubleConsumer set;
    private final DoubleUnaryOperator snap;
    private final Step step;
    private final Runnable reset;

    public Slider(Rect area, double min, double max, DoubleSupplier get, DoubleConsumer set,
                  DoubleUnaryOperator snap, Step step, Runnable reset)
    {
        super(area);
        this.min = min; this.max = max;
        this.get = get; this.set = set;
        this.snap = snap; this.step = step;
        this.reset = reset;
    }

    @Override
    public void drag(double mouseX, double mouseY)
    {
        // The fraction across the area is clamped, so drags past either edge pin at min or max;
        // e.g. x 10, w 100, mouse 60, range 0..2 gives t 0.5 and 1.0 before snapping.
        double t = Math.clamp((mouseX - this.area.x()) / this.area.w(), 0, 1);
        this.set.accept(this.snap.applyAsDouble(this.min + t * (this.max - this.min)));
    }

    @Override
    public void scroll(double rotationY, boolean fine)
    {
        // Reads the live value on each notch, so a value set elsewhere is stepped from where it
        // is.
        this.set.accept(this.step.apply(this.get.getAsDouble(), rotationY, fine));
    }

    @Override
    public void reset()
    {
        this.reset.run();
    }

    @Override
    public void draw(GuiGraphicsExtractor g, boolean hovered)
    {
        if (!hovered)
        {
            return;
        }
        // The frame colour at 0.6 alpha, used for the area's four edges below.
        int c = Draw.argb(0.6F, 0xFFB000);
        Draw.line(g, this.area.x(), this.area.y(), this.area.right(), this.area.y(), c);
        Draw.line(g, this.area.x(), this.area.bottom(), this.area.right(), this.area.bottom(), c);
        Draw.line(g, this.area.x(), this.area.y(), this.area.x(), this.area.bottom(), c);
        Draw.line(g, this.area.right(), this.area.y(), this.area.right(), this.area.bottom(), c);
    }
}

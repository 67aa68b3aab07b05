package io.github.ralsavia.craftography.screen.widget;

import io.github.ralsavia.craftography.util.Rect;

import java.util.List;
import java.util.function.DoubleConsumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * A button on the bar. A plain button runs its action on press and on
 * scroll; a plate steps while dragged or scrolled. Both run their reset
 * action on reset.
 */
public class BarButton extends Control
{
    /** Pixels of horizontal drag per step. */
    private static final double DRAG_STEP = 6.0;

    private final Painter highlighted;
    private final Supplier<List<Component>> tooltip;
    private final Runnable click;
    private final Runnable reset;
    /** Null for click-only buttons, which ignore drags and run the click on scroll. */
    private final DoubleConsumer step;
    /**
     * X from which the next drag step is measured. It only advances by whole steps, so a partial
     * step carries over to later drags.
     */
    private double lastX;

    public interface Painter
    {
        void draw(GuiGraphicsExtractor g);
    }

    /** A click button: press and scroll run the click, reset runs it too. */
    public static BarButton button(Rect area, Painter highlighted, Supplier<List<Component>> tooltip, Runnable click)
    {
        // The click doubles as the reset action, so resetting a plain button runs its click.
        return new BarButton(area, highlighted, tooltip, click, null, click);
    }

    /**
     * A plate: dragging or scrolling steps it, reset runs the given action.
     */
    public static BarButton plate(Rect area, Painter highlighted, Supplier<List<Component>> tooltip,
                                  DoubleConsumer step, Runnable reset)
    {
        return new BarButton(area, highlighted, tooltip, null, step, reset);
    }

    private BarButton(Rect area, Painter highlighted, Supplier<List<Component>> tooltip,
                      Runnable click, DoubleConsumer step, Runnable reset)
    {
        super(area);
        this.highlighted = highlighted;
        this.tooltip = tooltip;
        this.click = click;
        this.step = step;
        this.reset = reset;
    }

    public List<Component> tooltip()
    {
        return tooltip.get();
    }

    @Override
    public void press(double x, double y)
    {
        // Does not call the base press, so a press never counts as a drag. It only anchors the
        // drag origin.
        lastX = x;
        if (click != null)
        {
            click.run();
        }
    }

    @Override
    public void drag(double x, double y)
    {
        if (step == null)
        {
            return;
        }
        // Example: lastX 0, x 15 gives 2.5 steps. The int cast truncates toward zero, so 2 steps
        // are sent, lastX becomes 12, and the 3 px left over counts toward the next step. Leftward
        // drags give negative steps the same way.
        double steps = (x - lastX) / DRAG_STEP;
        if (Math.abs(steps) < 1)
        {
            return;
        }
        steps = (int) steps;
        lastX += steps * DRAG_STEP;
        step.accept(steps);
    }

    @Override
    public void scroll(double amount, boolean fine)
    {
        if (step != null)
        {
            step.accept(amount);
        }
        else
        {
            // Step is null only for buttons made by button(), which always pass a click.
            click.run();
        }
    }

    @Override
    public void reset()
    {
        reset.run();
    }

    @Override
    public void draw(GuiGraphicsExtractor g, boolean hovered)
    {
        if (hovered)
        {
            this.highlighted.draw(g);
        }
    }
}

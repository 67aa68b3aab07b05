package io.github.ralsavia.craftography.screen.widget;

import io.github.ralsavia.craftography.util.Rect;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * One pickable thing on the viewfinder.
 *
 * <p>A control receives raw events (press, drag, release, scroll, reset)
 * and draws itself for the given hover state; what the events mean is up
 * to each subclass.
 */
public abstract class Control
{
    protected final Rect area;

    protected Control(Rect area)
    {
        this.area = area;
    }

    public Rect area()
    {
        return this.area;
    }

    public boolean contains(double x, double y)
    {
        // Half-open bounds. The left and top edges are inside, the right and bottom edges are not,
        // so two controls sharing an edge never both contain a point.
        return x >= this.area.x() && x < this.area.right()
            && y >= this.area.y() && y < this.area.bottom();
    }

    /** Draws the control for the given hover state. */
    public abstract void draw(GuiGraphicsExtractor g, boolean hovered);

    /**
     * A press landed on this control. Default: treat it as a drag to the
     * pressed point.
     */
    public void press(double x, double y)
    {
        // Controls that set a value from the pointer position, such as Slider, jump to the pressed
        // point this way.
        this.drag(x, y);
    }

    /** Motion with the button held. Default: ignore. */
    public void drag(double x, double y)
    {
    }

    /** The pressed button let go. Default: ignore. */
    public void release()
    {
    }

    /**
     * Scroll and reset have no default. Every control must say what they mean.
     */
    public abstract void scroll(double amount, boolean fine);

    public abstract void reset();
}

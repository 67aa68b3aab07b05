package io.github.ralsavia.craftography.screen.widget;

import io.github.ralsavia.craftography.hud.DialBank;
import io.github.ralsavia.craftography.util.Rect;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * A {@link DialBank} dial as a Control: drag and scroll step the dial, a
 * click without drag steps dials that have no reset, and reset runs the
 * dial's reset (or steps it once if it has none).
 */
public class DialControl extends Control
{
    /** Pixels of drag per notch. */
    private static final double DRAG_STEP = 6.0;

    private final int slot;
    private double lastX;
    /**
     * True once a whole step has been taken since the last press. Release uses it to tell a click
     * from a drag.
     */
    private boolean dragged;

    public DialControl(Rect area, int slot)
    {
        super(area);
        this.slot = slot;
    }

    public DialBank.Dial dial()
    {
        // Looked up by slot on every call rather than cached.
        return DialBank.get(this.slot);
    }

    @Override
    public void press(double x, double y)
    {
        this.lastX = x;
        // Cleared on each press, so an earlier drag cannot suppress this click's step.
        this.dragged = false;
    }

    @Override
    public void drag(double x, double y)
    {
        // Same arithmetic as BarButton: 15 px from the anchor sends 2 notches and keeps the 3 px
        // remainder.
        double steps = (x - this.lastX) / DRAG_STEP;
        if (Math.abs(steps) < 1)
        {
            return;
        }
        steps = (int) steps;
        this.lastX += steps * DRAG_STEP;
        this.dragged = true;
        this.dial().step().accept(steps);
    }

    @Override
    public void release()
    {
        /* A click that wasn't a drag steps dials that have no reset. */
        if (!this.dragged && this.dial().reset() == null)
        {
            // Dials with a reset do nothing on a plain click. Their click meaning comes only from
            // reset().
            this.dial().step().accept(1);
        }
    }

    @Override
    public void scroll(double amount, boolean fine)
    {
        this.dial().step().accept(amount);
    }

    @Override
    public void reset()
    {
        if (this.dial().reset() != null)
        {
            this.dial().reset().run();
        }
        else
        {
            // With no reset action, reset falls back to one notch forward, the same as a click.
            this.dial().step().accept(1);
        }
    }

    @Override
    public void draw(GuiGraphicsExtractor g, boolean hovered)
    {
        if (hovered)
        {
            DialBank.draw(g, this.slot, this.area, true);
        }
    }
}

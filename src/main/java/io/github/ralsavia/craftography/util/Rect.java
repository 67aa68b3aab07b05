package io.github.ralsavia.craftography.util;

/**
 * An axis-aligned rectangle in GUI units: the top-left corner and the size.
 */
public record Rect(double x, double y, double w, double h)
{
    public double right()
    {
        return x + w;
    }

    public double bottom()
    {
        return y + h;
    }

    /** Every value times the factor, e.g. GUI units to framebuffer pixels. */
    public Rect scale(double factor)
    {
        return new Rect(x * factor, y * factor, w * factor, h * factor);
    }

    /** This rectangle at t 0, {@code to} at t 1, each value blended linearly between. */
    public Rect lerp(Rect to, float t)
    {
        return new Rect(x + (to.x - x) * t, y + (to.y - y) * t, w + (to.w - w) * t, h + (to.h - h) * t);
    }
}

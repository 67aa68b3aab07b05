/*
 * Label colours as plain RGB; DialBank passes them through Draw.argb, using amber for changed
 * dials and white otherwise.
 */
package io.github.ralsavia.craftography.hud;

/** Shared label colours. */
public final class InfoStrip {
    static final int WHITE = 0xFFFFFF;
    static final int AMBER = 0xFFB000;

    private InfoStrip() {}
}

package io.github.ralsavia.craftography.util;

import java.util.Locale;

/**
 * World-clock math: days of 24000 ticks and an 8-day moon cycle.
 */
public final class TimeMath
{
    public static final int DAY = 24000;
    public static final int MOON_PHASES = 8;

    private TimeMath()
    {
    }

    /** Time of day, 0..23999. */
    public static int dayTicks(long totalTicks)
    {
        // floorMod keeps negative totals in range: −1 gives 23999.
        return Math.floorMod(totalTicks, DAY);
    }

    /** The clock face, 0..24, with tick 0 at 6:00. */
    public static double hours(int dayTicks)
    {
        // Tick 0 gives 6.0 and tick 18000 gives 0.0. Each tick is 3.6 s of clock time.
        return (dayTicks / 1000.0 + 6.0) % 24.0;
    }

    /** The day-tick nearest the given clock hour. */
    public static int ticksFromHours(double hours)
    {
        // Wrapped, so hours before 6 land late in the day: 5.0 gives 23000.
        return dayTicks(Math.round((hours - 6.0) * 1000.0));
    }

    /** The clock face as 24-hour "HH:MM". */
    public static String format(int dayTicks)
    {
        // The 1e-9 keeps floating-point error from dropping a whole minute when the value is
        // exact.
        int minutes = (int) Math.floor(hours(dayTicks) * 60.0 + 1e-9);
        return String.format(Locale.ROOT, "%02d:%02d", (minutes / 60) % 24, minutes % 60);
    }

    /**
     * The world time to show: the requested day-tick (the current one if
     * negative) on the current day, and if a moon phase is requested
     * (non-negative), that day moved to the phase within the current 8-day
     * cycle.
     */
    public static long visible(long totalTicks, int dayTicks, int moonPhase)
    {
        long day = Math.floorDiv(totalTicks, DAY);

        if (moonPhase >= 0)
        {
            // Back to the first day of the current 8-day cycle, then forward by the phase. Day 13
            // with phase 2 gives day 10, which can be earlier than today.
            day = day - Math.floorMod(day, MOON_PHASES) + moonPhase;
        }

        return day * DAY + (dayTicks >= 0 ? dayTicks : dayTicks(totalTicks));
    }

    /**
     * The total that keeps the current day but sets the given time of day.
     */
    public static long withDayTicks(long totalTicks, int dayTicks)
    {
        // dayTicks is not wrapped. 24000 or more spills into the following day.
        return Math.floorDiv(totalTicks, DAY) * DAY + dayTicks;
    }
}

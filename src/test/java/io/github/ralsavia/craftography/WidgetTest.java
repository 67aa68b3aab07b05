/*
 * Drives a bar button's drag steps and a slider's press and drag directly, without the game,
 * checking the step remainder, snapping and clamping.
 */
package io.github.ralsavia.craftography;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.ralsavia.craftography.screen.widget.BarButton;
import io.github.ralsavia.craftography.screen.widget.Slider;
import io.github.ralsavia.craftography.util.Rect;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class WidgetTest {
    @Test
    void dragStepsCarryTheRemainder() {
        List<Double> steps = new ArrayList<>();
        BarButton plate = BarButton.plate(new Rect(0, 0, 50, 18), g -> { }, List::of, steps::add, () -> { });
        plate.press(100, 5);
        plate.drag(115, 5);
        plate.drag(118, 5);
        plate.drag(113, 5);
        plate.drag(111, 5);
        // Four drags netting 11 px give three steps netting +2. Travel short of a whole step
        // carries into the next drag instead of being lost.
        assertEquals(List.of(2.0, 1.0, -1.0), steps);
    }

    @Test
    void theSliderSnapsAndHoldsItsEnds() {
        double[] value = {0};
        Slider slider = new Slider(new Rect(10, 0, 100, 12), 0, 200, () -> value[0], v -> value[0] = v,
                v -> Math.round(v / 10) * 10, (v, n, fine) -> v + n, () -> value[0] = -1);
        slider.press(60.6, 5);
        // 60.6 is 50.6 px into the 100-wide track, or 101.2 of 200 if the mapping is linear, which
        // the snap rounds to 100.
        assertEquals(100, value[0]);
        slider.drag(500, 5);
        assertEquals(200, value[0]);
        slider.drag(-500, 5);
        assertEquals(0, value[0]);
    }
}

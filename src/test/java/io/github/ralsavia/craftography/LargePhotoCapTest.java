package io.github.ralsavia.craftography;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.ralsavia.craftography.capture.Shutter;

import org.junit.jupiter.api.Test;

class LargePhotoCapTest {
    @Test
    void theSizeFactorKeepsTheLongerSideWithin7680() {
        // A 2560 x 1440 window at GUI scale 6: the 3:2 frame is 1656 pixels wide, so 4x at most.
        Game.start("{\"photoScale\": 6}", "--width", "2560", "--height", "1440");
        assertEquals("6624 × 4416", Shutter.photoSizeText());
        CameraSettings.get().photoScale = 3;
        assertEquals("4968 × 3312", Shutter.photoSizeText());
    }
}

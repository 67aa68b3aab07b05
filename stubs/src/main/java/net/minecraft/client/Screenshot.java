// Stand-in for Minecraft's Screenshot: hands over a copy of a render target's pixels.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Consumer;

public final class Screenshot {
    private Screenshot() {
    }

    public static void takeScreenshot(RenderTarget target, Consumer<NativeImage> consumer) {
        NativeImage image = new NativeImage(target.width, target.height, false);
        image.image().createGraphics().drawImage(target.getColorTexture().image(), 0, 0, null);
        consumer.accept(image);
    }
}

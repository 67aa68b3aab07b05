/*
 * Post-processing passes on the main render target while camera mode is active. liveView runs the
 * light-meter downsample, which Meter throttles, and optionally paints focus peaking back onto
 * main. keepDepth copies the main depth buffer into the depth target that apply's lens pass
 * samples. apply copies main into scene, writes the LensConfig uniform, renders the lens pass into
 * output from scene, depth and history, then renders grain from output back into main, and finally
 * swaps output and history. The offscreen targets are static, created lazily and resized by fit,
 * and any resize or closing the mode clears historyValid.
 */
package io.github.ralsavia.craftography.render;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;
import com.mojang.blaze3d.pipeline.BindGroupLayout;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

import io.github.ralsavia.craftography.Autofocus;
import io.github.ralsavia.craftography.CameraMode;
import io.github.ralsavia.craftography.CameraSettings;
import io.github.ralsavia.craftography.util.ExposureMath;

import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MappableRingBuffer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;

/**
 * The camera's post-processing passes on the main render target while a mode is open: the light meter
 * downsample, focus peaking, and the lens and grain passes.
 */
public final class LensEffects {

    /**
     * Each texture name becomes a sampler called name plus "Sampler", so LENS binds SceneSampler,
     * DepthSampler and HistorySampler, and GRAIN binds InSampler.
     */
    private static final RenderPipeline LENS = pipeline("lens", "Scene", "Depth", "History");
    private static final RenderPipeline GRAIN = pipeline("grain", "In");
    private static final RenderPipeline DOWNSAMPLE = simplePipeline("downsample");
    private static final RenderPipeline PEAKING = simplePipeline("peaking");

    /**
     * Two vec2 values, output size then input size, in the order simplePass writes them.
     */
    private static final int INFO_SIZE = new Std140SizeCalculator().putVec2().putVec2().get();
    /**
     * One mat4 and four vec4 values. This has to match the field order in writeConfig; changing
     * one without the other would misalign the uniform.
     */
    private static final int UBO_SIZE = new Std140SizeCalculator()
            .putMat4f()
            .putVec4()
            .putVec4()
            .putVec4()
            .putVec4()
            .get();

    /**
     * The ring buffers are created on first use and rotated after each use.
     */
    private static MappableRingBuffer config;
    private static MappableRingBuffer samplerInfo;
    private static TextureTarget scene;
    private static TextureTarget depth;
    private static TextureTarget history;
    private static TextureTarget output;
    private static TextureTarget small;
    /**
     * False until a lens pass has filled history. While it is false, writeConfig sets the
     * previous-frame weight to 0 so that stale or garbage history is never blended in.
     */
    private static boolean historyValid;
    /**
     * A value of 0 means no frame has been timed yet, and apply assumes 1/60 s for that first
     * frame.
     */
    private static long lastFrameNanos;
    private static int frame;

    private LensEffects() {
    }

    /** A post-processing pipeline with the given samplers and the {@code LensConfig} uniform. */
    private static RenderPipeline pipeline(final String name, final String... textures) {
        final BindGroupLayout.Builder layout = BindGroupLayout.builder();
        for (final String texture : textures) {
            layout.withSampler(texture + "Sampler");
        }
        layout.withUniform("LensConfig", UniformType.UNIFORM_BUFFER);

        return RenderPipeline.builder(RenderPipelines.POST_PROCESSING_SNIPPET)
                .withLocation(Identifier.fromNamespaceAndPath("craftography", "pipeline/" + name))
                .withVertexShader(Identifier.withDefaultNamespace("core/screenquad"))
                .withFragmentShader(Identifier.fromNamespaceAndPath("craftography", "post/" + name))
                .withBindGroupLayout(layout.build())
                .build();
    }

    /** A pipeline that reads one input sampler and a {@code SamplerInfo} uniform. */
    private static RenderPipeline simplePipeline(final String name) {
        return RenderPipeline.builder(RenderPipelines.POST_PROCESSING_SNIPPET)
                .withLocation(Identifier.fromNamespaceAndPath("craftography", "pipeline/" + name))
                .withVertexShader(Identifier.withDefaultNamespace("core/screenquad"))
                .withFragmentShader(Identifier.fromNamespaceAndPath("craftography", "post/" + name))
                .withBindGroupLayout(BindGroupLayout.builder()
                        .withSampler("InSampler")
                        .withUniform("SamplerInfo", UniformType.UNIFORM_BUFFER)
                        .build())
                .build();
    }

    /**
     * Runs one full-screen pass from in to out with a SamplerInfo uniform holding both sizes. For
     * example, the meter pass reads a main-sized copy and writes a 96 by 64 target.
     */
    private static void simplePass(
            final String label,
            final RenderPipeline pipeline,
            final TextureTarget in,
            final RenderTarget out,
            final FilterMode filtering) {
        if (samplerInfo == null) {
            samplerInfo = new MappableRingBuffer(() -> "Craftography sampler info", 130, INFO_SIZE);
        }
        try (GpuBufferSlice.MappedView view = samplerInfo.currentBuffer().map(false, true)) {
            Std140Builder.intoBuffer(view.data())
                    .putVec2(out.width, out.height)
                    .putVec2(in.width, in.height);
        }
        try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder()
                .createRenderPass(() -> label, out.getColorTextureView(), Optional.empty())) {
            pass.setPipeline(pipeline);
            RenderSystem.bindDefaultUniforms(pass);
            pass.setUniform("SamplerInfo", samplerInfo.currentBuffer());
            pass.bindTexture(
                    "InSampler",
                    in.getColorTextureView(),
                    RenderSystem.getSamplerCache().getClampToEdge(filtering));
            // Three vertices and one instance, the screenquad vertex shader's full-screen draw.
            pass.draw(3, 1, 0, 0);
        }
        // Rotating after the pass means the next pass writes a different slice instead of one this
        // pass may still be reading.
        samplerInfo.rotate();
    }

    /** The on-screen tools: the light meter downsample and, if enabled, focus peaking. */
    public static void liveView(final RenderTarget main) {
        if (!CameraMode.isActive()) {
            return;
        }
        // Meter only calls this supplier when its interval is up and no readback is in flight, so
        // the downsample does not run every frame.
        Meter.request(() -> {
            small = fitSize(small, "meter", Meter.WIDTH, Meter.HEIGHT);
            simplePass("Craftography meter", DOWNSAMPLE, copyOfMain(main), small, FilterMode.LINEAR);
            return small;
        });

        if (CameraSettings.get().peaking) {
            // Peaking renders into main, so it samples a copy; reading and writing the same
            // texture in one pass is not possible.
            simplePass("Craftography focus peaking", PEAKING, copyOfMain(main), main, FilterMode.NEAREST);
        }
    }

    private static TextureTarget copyOfMain(final RenderTarget main) {
        // scene is shared with apply. Resizing it through fit also clears historyValid.
        scene = fit(scene, "scene", main, false);
        RenderSystem.getDevice().createCommandEncoder().copyTextureToTexture(
                main.getColorTexture(), scene.getColorTexture(), 0, 0, 0, 0, 0, main.width, main.height);
        return scene;
    }

    /**
     * Creates the target only when it is null and never resizes it, which suits the fixed meter
     * size.
     */
    private static TextureTarget fitSize(final TextureTarget target, final String name, final int w, final int h) {
        return target != null
                ? target
                : new TextureTarget("Craftography " + name, w, h, false, GpuFormat.RGBA8_UNORM);
    }

    /** Whether Iris is loaded and reports a shader pack in use. */
    public static boolean shaderPackInUse() {
        // Checking the loader first avoids the reflective lookup when Iris is absent.
        if (!FabricLoader.getInstance().isModLoaded("iris")) {
            return false;
        }
        try {
            // Iris is reached by reflection, so there is no compile-time dependency on it.
            final Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            final Object instance = api.getMethod("getInstance").invoke(null);
            return (boolean) api.getMethod("isShaderPackInUse").invoke(instance);
        } catch (final ReflectiveOperationException | RuntimeException ignored) {
            // Any failure to reach the Iris API counts as no shader pack.
            return false;
        }
    }

    /**
     * Whether depth of field may run; it is disabled while a shader pack is in use.
     */
    public static boolean depthOfFieldAvailable() {
        return !shaderPackInUse();
    }

    /** Creates the target, or resizes it in place to match main, invalidating the history on a resize. */
    private static TextureTarget fit(final TextureTarget target, final String name, final RenderTarget main, final boolean trackDepth) {
        if (target == null) {
            return new TextureTarget("Craftography " + name, main.width, main.height, trackDepth, GpuFormat.RGBA8_UNORM);
        }
        // For example, a window going from 1920x1080 to 1280x720 resizes the target and marks
        // history invalid, because old history pixels no longer line up. This applies to any
        // target passed in, not only history.
        if (target.width != main.width || target.height != main.height) {
            target.resize(main.width, main.height);
            historyValid = false;
        }
        return target;
    }

    /**
     * Copies the main depth buffer while a mode is open and depth of field is available.
     */
    public static void keepDepth(final RenderTarget main) {
        // Without a depth texture, or with a shader pack active, nothing is copied and the depth
        // target keeps whatever it held before.
        if (!CameraMode.isActive() || !depthOfFieldAvailable() || main.getDepthTexture() == null) {
            return;
        }
        depth = fit(depth, "depth", main, true);
        depth.copyDepthFrom(main);
    }

    /** Runs the lens pass and the grain pass, writing the result back to the main target. */
    public static void apply(final RenderTarget main) {
        // Clearing this when the mode closes stops a reopened mode from blending in a frame from
        // before it closed.
        if (!CameraMode.isActive()) {
            historyValid = false;
            return;
        }
        if (config == null) {
            config = new MappableRingBuffer(() -> "Craftography lens config", 130, UBO_SIZE);
        }
        scene = fit(scene, "scene", main, false);
        history = fit(history, "history", main, false);
        output = fit(output, "output", main, false);
        // Made whenever a mode is open so keepDepth() can copy into it.
        depth = fit(depth, "depth", main, true);

        final long now = System.nanoTime();
        // Seconds since the last apply. A 16 ms gap gives 0.016, and a pause of 2 s is capped at
        // 0.25.
        final double frameSeconds = lastFrameNanos == 0L ? 1.0 / 60.0 : Math.min(0.25, (now - lastFrameNanos) / 1_000_000_000.0);
        lastFrameNanos = now;

        // The uniform is written before the passes, and both passes read the same slice, which is
        // rotated only after both are recorded.
        writeConfig(main, frameSeconds);

        final CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // The grain pass overwrites main, so the lens pass reads this copy.
        encoder.copyTextureToTexture(main.getColorTexture(), scene.getColorTexture(), 0, 0, 0, 0, 0, main.width, main.height);

        final GpuSampler clamp = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR);
        // Linear filtering is used only for the scene; depth, history and the grain input are
        // sampled point by point.
        final GpuSampler point = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST);

        // The lens pass renders into a separate target so its result can serve as the next frame's history.
        try (RenderPass pass = encoder.createRenderPass(() -> "Craftography lens", output.getColorTextureView(), Optional.empty())) {
            pass.setPipeline(LENS);
            RenderSystem.bindDefaultUniforms(pass);
            pass.setUniform("LensConfig", config.currentBuffer());
            pass.bindTexture("SceneSampler", scene.getColorTextureView(), clamp);
            pass.bindTexture("DepthSampler", depth.getDepthTextureView(), point);
            pass.bindTexture("HistorySampler", history.getColorTextureView(), point);
            pass.draw(3, 1, 0, 0);
        }

        // Grain is the last pass and the only one that writes main.
        try (RenderPass pass = encoder.createRenderPass(() -> "Craftography grain", main.getColorTextureView(), Optional.empty())) {
            pass.setPipeline(GRAIN);
            RenderSystem.bindDefaultUniforms(pass);
            pass.setUniform("LensConfig", config.currentBuffer());
            pass.bindTexture("InSampler", output.getColorTextureView(), point);
            pass.draw(3, 1, 0, 0);
        }

        config.rotate();

        // This frame's lens output becomes the next frame's history.
        final TextureTarget swap = history;
        // Swapping the references instead of copying makes this frame's output the next history,
        // and the old history becomes scratch space for the next lens pass.
        history = output;
        output = swap;
        historyValid = true;
        frame++;
    }

    /**
     * Fills the LensConfig uniform: inverse projection, white-balanced gain with grain,
     * depth-of-field terms, size with previous-frame weight and frame index, and the depth range
     * flag. The previous-frame weight is 1 minus frame time over shutter time, clamped to 0 to
     * 0.97 and scaled by progress. For example, a 1/30 s shutter at 60 fps gives 1 - 0.0167/0.0333
     * = 0.5, and a shutter shorter than the frame gives 0.
     */
    private static void writeConfig(final RenderTarget main, final double frameSeconds) {
        final CameraSettings s = CameraSettings.get();
        final float p = CameraMode.progress();

        // Inverse of the projection alone: the view-rotation-projection with the view rotation undone.
        final Minecraft minecraft = Minecraft.getInstance();
        final Camera camera = minecraft.gameRenderer.mainCamera();
        final Matrix4f viewRotation = camera.getViewRotationMatrix(new Matrix4f());
        // Multiplying by the inverted view rotation cancels it out of the combined matrix, leaving
        // only the projection to invert.
        final Matrix4f inverseProjection = camera
                .getViewRotationProjectionMatrix(new Matrix4f())
                .mul(viewRotation.invert())
                .invert();

        // Raising the gain to progress fades exposure in: progress 0 gives 1 (no change), and
        // progress 1 gives the full gain.
        final double gain = Math.pow(ExposureMath.gain(s.aperture, s.shutter, s.iso), p);
        final double[] wb = ExposureMath.whiteBalance(s.kelvin, s.tint);

        // Grain grows with the square root of ISO. ISO 100 gives 0, and ISO 400 at full progress
        // gives 0.0045 times (2 - 1), which is 0.0045.
        final float grain = s.noise ? (float) (0.0045 * (Math.sqrt(s.iso / 100.0) - 1.0) * p) : 0.0f;

        final boolean dof = depthOfFieldAvailable();
        final double focus = Autofocus.distance();
        // The circle of confusion per inverse metre is scaled by the target height in pixels and
        // by progress, so blur fades in with the mode.
        final float cocPerInverseMetre =
                (float) (ExposureMath.cocScale(CameraMode.focalLength(), s.aperture, focus) * main.height * p);

        // The blur radius is capped at one 45th of the height, at least 1 pixel; a height of 1080
        // gives 24.
        final float maxRadius = Math.max(1.0f, main.height / 45.0f);

        // Weight of the previous frame, growing with the shutter time relative to the frame time.
        final float previous = historyValid
                ? (float) Math.clamp(1.0 - frameSeconds / s.shutter, 0.0, 0.97) * p
                : 0.0f;

        // The shader needs to know whether clip-space depth runs from 0 to 1 or from -1 to 1 to
        // turn depth samples into distances.
        final boolean zeroToOne = RenderSystem.getDevice().getDeviceInfo().isZZeroToOne();

        // Field order must match UBO_SIZE and the shader's LensConfig layout. The frame index is
        // sent modulo 1024.
        try (GpuBufferSlice.MappedView view = config.currentBuffer().map(false, true)) {
            Std140Builder.intoBuffer(view.data())
                    .putMat4f(inverseProjection)
                    .putVec4(
                            (float) (lerp(1.0, wb[0], p) * gain),
                            (float) (lerp(1.0, wb[1], p) * gain),
                            (float) (lerp(1.0, wb[2], p) * gain),
                            grain)
                    .putVec4(cocPerInverseMetre, (float) ExposureMath.inverseFocus(focus), maxRadius, dof ? 1.0f : 0.0f)
                    .putVec4(main.width, main.height, previous, frame % 1024)
                    .putVec4(zeroToOne ? 1.0f : 0.0f, 0.0f, 0.0f, 0.0f);
        }
    }

    /**
     * At t = 0 this returns a and at t = 1 it returns b; the white balance uses it to go from
     * neutral 1 towards wb as progress grows.
     */
    private static double lerp(final double a, final double b, final double t) {
        return a + (b - a) * t;
    }
}

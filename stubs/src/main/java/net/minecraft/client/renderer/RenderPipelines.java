// Stand-in for Minecraft's RenderPipelines: the pipelines and snippets the mod names.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    public static final RenderPipeline.Snippet POST_PROCESSING_SNIPPET = new RenderPipeline.Snippet();
    /**
     * Minecraft's pipeline also sets the vertex shader, blending and vertex format; this one does
     * not.
     */
    public static final RenderPipeline GUI_TEXTURED = RenderPipeline.builder()
            .withLocation(Identifier.withDefaultNamespace("pipeline/gui_textured"))
            .withFragmentShader(Identifier.withDefaultNamespace("core/position_tex_color"))
            .build();

    private RenderPipelines() {
    }
}

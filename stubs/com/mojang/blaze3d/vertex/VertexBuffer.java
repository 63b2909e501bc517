// Stand-in for Blaze3D's VertexBuffer: no GPU; DRAWS records each draw with the state it used.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class VertexBuffer implements AutoCloseable {

    public record Draw(VertexBuffer buffer, String shader, ResourceLocation texture, float[] colour,
                       float[] overlayUv, Matrix4f modelView, List<float[]> vertices) {}

    public static final List<Draw> DRAWS = new ArrayList<>();

    public boolean closed;
    private List<float[]> vertices = List.of();

    /**
     * Usage is ignored; no GL buffers are made.
     */
    public VertexBuffer(Usage usage) {
    }

    public void m_85921_() {
    }

    public static void m_85931_() {
    }

    public void m_231221_(BufferBuilder.RenderedBuffer buffer) {
        buffer.m_231200_();
        vertices = buffer.vertices;
    }

    public void m_253207_(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        if (closed) throw new IllegalStateException("VertexBuffer is closed");
        // Colour, OverlayUv and model-view are copied, so later state changes leave recorded draws
        // unchanged.
        DRAWS.add(new Draw(this, shader.name, RenderSystem.getShaderTexture(0), RenderSystem.getShaderColor(),
                shader.m_173348_("OverlayUv").values.clone(), new Matrix4f(modelView), vertices));
    }

    public void close() {
        closed = true;
    }

    public enum Usage {
        DYNAMIC
    }
}

package com.lanranor.lycanoculus.render;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferBuilder.RenderedBuffer;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Batch renderer for use while an Iris/Oculus shader pack is active.
 *
 * <p>Parts are collected per {@link RenderType} via {@link #addPart} between
 * {@link #begin()} and {@link #flush()}. {@link #flush()} then sets up each
 * render type once and draws all of its parts through a shared
 * {@link VertexBuffer}. {@link #drawImmediate} draws a single part on the spot.
 */
public class IrisBatchRenderer {

    /** Reusable CPU-side buffer builder for building parts. */
    public static final BufferBuilder partBuffer = new BufferBuilder(2048);

    /** Shared GPU-side VertexBuffer for flushing. */
    private static VertexBuffer batchVbo;

    /** True between {@link #begin()} and {@link #flush()}. */
    public static boolean active = false;

    /**
     * The matrix is held as passed, so the caller must not change it before flush.
     */
    private record PartRender(
            RenderedBuffer renderedBuffer, RenderType renderType, ResourceLocation texture,
            Matrix4f modelView, float colorR, float colorG, float colorB, float colorA,
            int fade) {}

    /**
     * Insertion order keeps render types in the order they were first added, and parts within a
     * type in the order they were added.
     */
    private static final LinkedHashMap<RenderType, List<PartRender>> batches = new LinkedHashMap<>();

    public static void begin() {
        active = true;
    }

    /** Called per part: captures state for batched upload at flush. */
    public static void addPart(RenderedBuffer renderedBuffer, RenderType renderType,
                               ResourceLocation texture, Matrix4f modelView,
                               float colorR, float colorG, float colorB, float colorA, int fade) {
        // Does not check active; parts added outside begin/flush wait for the next flush.
        batches.computeIfAbsent(renderType, k -> new ArrayList<>()).add(new PartRender(renderedBuffer, renderType, texture, modelView, colorR, colorG, colorB, colorA, fade));
    }

    /** Flushes all batched parts to the screen in a single pass. */
    public static void flush() {
        try {
            // Even this early return reaches the finally block, so the color is reset and active
            // is cleared.
            if (batches.isEmpty()) return;

            // Created on the first non-empty flush and reused afterwards; invalidateGpuResources
            // nulls it so it is created again.
            if (batchVbo == null) {
                batchVbo = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
            }

            // Read once and shared by every part in this flush.
            Matrix4f proj = RenderSystem.getProjectionMatrix();
            batchVbo.m_85921_();
            try {
                for (Map.Entry<RenderType, List<PartRender>> entry : batches.entrySet()) {
                    RenderType rt = entry.getKey();
                    rt.m_110185_();
                    try {
                        ShaderInstance shader = RenderSystem.getShader();
                        // Skips every part of this render type; the inner finally still runs, and
                        // their buffers are released by releaseUnconsumedBuffers.
                        if (shader == null) continue;
                        Uniform overlay = shader.m_173348_("OverlayUv");
                        for (PartRender part : entry.getValue()) {
                            RenderSystem.setShaderTexture(0, part.texture());
                            RenderSystem.setShaderColor(part.colorR(), part.colorG(), part.colorB(), part.colorA());
                            // Every part is uploaded into the same VBO, replacing the previous
                            // part's data, so there is one draw per part.
                            batchVbo.m_231221_(part.renderedBuffer());
                            if (overlay != null) {
                                // The second coordinate is 10 minus fade, e.g. fade 0 gives 10 and
                                // fade 10 gives 0.
                                overlay.m_7971_(0.0F, 10.0F - part.fade());
                            }
                            batchVbo.m_253207_(part.modelView(), proj, shader);
                        }
                    } finally {
                        rt.m_110188_();
                    }
                }
            } finally {
                VertexBuffer.m_85931_();
            }
        } finally {
            // Must run before clear(), which drops the only references to buffers that were not
            // uploaded.
            releaseUnconsumedBuffers();
            batches.clear();
            // Parts set their own colors, so white is restored for whatever is drawn next.
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            active = false;
        }
    }

    /**
     * Releases any {@link RenderedBuffer} still held by the current batch.
     * Called from {@link #flush()}'s finally so buffers that were never
     * uploaded (e.g. after an exception or a missing shader) are not retained.
     */
    private static void releaseUnconsumedBuffers() {
        for (List<PartRender> parts : batches.values()) {
            for (PartRender part : parts) {
                try {
                    part.renderedBuffer().m_231200_();
                } catch (IllegalStateException ignored) {
                    // Already released by the upload; expected.
                }
            }
        }
    }

    /** Immediate (non-batched) fallback: drawn on the spot like vanilla. */
    public static void drawImmediate(RenderedBuffer renderedBuffer, RenderType renderType,
                                     ResourceLocation texture, Matrix4f modelView,
                                     float colorR, float colorG, float colorB, float colorA, int fade) {
        if (batchVbo == null) {
            batchVbo = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
        }
        boolean uploaded = false;
        try {
            batchVbo.m_85921_();
            try {
                renderType.m_110185_();
                try {
                    ShaderInstance shader = RenderSystem.getShader();
                    // Returning here leaves uploaded false, so the outer finally releases the
                    // buffer that was never drawn.
                    if (shader == null) return;
                    RenderSystem.setShaderTexture(0, texture);
                    RenderSystem.setShaderColor(colorR, colorG, colorB, colorA);
                    // Set before the upload call so that, if the upload throws, the finally block
                    // does not release the buffer a second time.
                    uploaded = true;
                    batchVbo.m_231221_(renderedBuffer);
                    Uniform overlay = shader.m_173348_("OverlayUv");
                    if (overlay != null) {
                        overlay.m_7971_(0.0F, 10.0F - fade);
                    }
                    batchVbo.m_253207_(modelView, RenderSystem.getProjectionMatrix(), shader);
                } finally {
                    renderType.m_110188_();
                    // Runs on the early return too, so a shader color set above never leaks.
                    RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
                }
            } finally {
                VertexBuffer.m_85931_();
            }
        } finally {
            // If the buffer was never handed to the VBO, release it here.
            if (!uploaded) {
                try {
                    renderedBuffer.m_231200_();
                } catch (IllegalStateException ignored) {
                    // Already released elsewhere.
                }
            }
        }
    }

    /** Returns the standard entity vertex format so callers don't need the import. */
    public static VertexFormat getEntityVertexFormat() {
        return DefaultVertexFormat.f_85812_;
    }

    /**
     * Closes the lazily-created shared GPU {@link VertexBuffer}, if any.
     * Must be called on the render thread.
     */
    public static void invalidateGpuResources() {
        RenderSystem.assertOnRenderThread();
        if (batchVbo != null) {
            batchVbo.close();
            batchVbo = null;
        }
    }
}

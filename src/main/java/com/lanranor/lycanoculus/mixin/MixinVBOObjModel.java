package com.lanranor.lycanoculus.mixin;

import com.lanranor.lycanoculus.render.IrisBatchRenderer;
import com.lanranor.lycanoculus.render.ShaderState;
import com.lycanitesmobs.client.compatibility.IrisHelper;
import com.lycanitesmobs.client.compatibility.OculusCompat;
import com.lycanitesmobs.client.obj.geometry.ObjPart;
import com.lycanitesmobs.client.obj.geometry.Vertex;
import com.lycanitesmobs.client.obj.model.VBOObjModel;
import com.lycanitesmobs.client.renderer.util.CustomRenderStates;
import com.lycanitesmobs.client.renderer.util.RecolorTextureCache;
import com.lycanitesmobs.core.util.math.Vector3o;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin into {@link VBOObjModel} to build vertex data for shader-compatible render types.
 *
 * <p>When an active Iris/Oculus shader pack is detected, vertex data is captured into a
 * {@link BufferBuilder} and handed off to {@link IrisBatchRenderer} for
 * {@code RenderType}-based rendering.</p>
 *
 * <p>Two rendering modes:</p>
 * <ul>
 *   <li><b>useEntityFormat == true</b> (creature models via CreatureRenderer mixin):
 *       the pre-computed render state is used and parts are added to the batch.</li>
 *   <li><b>renderNormal == true</b> (render type set via CustomRenderStates):
 *       blending and glow are derived by matching the CustomRenderStates render type,
 *       and parts are drawn immediately.</li>
 * </ul>
 *
 * <p>For non-shader rendering paths, behavior is completely unchanged.</p>
 *
 * @see IrisBatchRenderer
 * @see ShaderState
 * @see OculusCompat
 */
@Mixin(value = VBOObjModel.class, remap = false)
public class MixinVBOObjModel {

    /**
     * Up-facing fallback normal, used when a vertex's normal entry is missing, null or past the
     * end of the normals array.
     */
    private static final Vector3o DEFAULT_NORMAL = new Vector3o(0, 1, 0);

    // Shadow the fields from VBOObjModel for recoloring
    @Shadow public float variantAmount;

    @Shadow public float baseR;
    @Shadow public float baseG;
    @Shadow public float baseB;
    @Shadow public float baseRange;
    @Shadow public float variantR;
    @Shadow public float variantG;
    @Shadow public float variantB;

    /**
     * Intercept {@code renderPart()} to route vertices through {@link IrisBatchRenderer}.
     *
     * <p>Two paths depending on how the render type was set:</p>
     * <ol>
     *   <li><b>Entity format</b> ({@code useEntityFormat == true}): The centralized
     *       {@link com.lanranor.lycanoculus.mixin.MixinCreatureRenderer} sets up everything —
     *       render type, texture, blending, glow. Vertices are built in the entity
     *       {@code VertexFormat} and handed to {@link IrisBatchRenderer} for deferred flush.</li>
     *   <li><b>Normal rendering</b> ({@code renderNormal == true, renderType != null}):
     *       blending and glow are derived from the {@link CustomRenderStates} render type,
     *       and the part is drawn immediately.</li>
     * </ol>
     */
    @Inject(
        method = "renderPart",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private void lycanoculus$renderPart(VertexConsumer vertexBuilderIn, Matrix3f matrix3f,
                                         Matrix4f matrix4f, int brightness, int fade,
                                         ObjPart objPart, Vector4f colour, Vector2f textureOffset,
                                         CallbackInfo ci) {
        // A vertex consumer was supplied — let the original rendering path handle it.
        if (vertexBuilderIn != null) return;

        // ── Determine render state ─────────────────────────
        boolean batched;
        int blending;
        boolean glow;

        // The batched path needs all three: the creature flag, a pre-computed render type and an
        // open batch. Without an open batch, the part falls to the next branch or to the original
        // method.
        if (VBOObjModel.useEntityFormat && VBOObjModel.irisRenderType != null && IrisBatchRenderer.active) {
            // ── Priority path: centralized render state from MixinCreatureRenderer ──
            batched = true;
            blending = VBOObjModel.irisBlending;
            glow = VBOObjModel.irisGlow;
        } else if (VBOObjModel.renderNormal && VBOObjModel.renderType != null && ShaderState.isShaderPackActive()) {
            // ── Secondary path: CustomRenderStates-configured rendering ──────────
            batched = false;
            blending = 0;
            glow = false;

            // Determine blending mode by comparing against the CustomRenderStates render types.
            outer:
            for (CustomRenderStates.BLEND blendMode : CustomRenderStates.BLEND.values()) {
                // Runs at most twice per blend mode, first with glow off and then on. The
                // condition is always true, so the two breaks are the only exits.
                for (boolean glowFlag = false; glowFlag || true; ) {
                    // This is an identity comparison, so it matches only the exact instance
                    // CustomRenderStates returns. If no pair matches, blending stays 0 and glow
                    // stays false.
                    if (CustomRenderStates.getObjVBORenderType(blendMode.getValue(), glowFlag) == VBOObjModel.renderType) {
                        blending = blendMode.getValue();
                        glow = glowFlag;
                        break outer;
                    }
                    if (glowFlag) break;
                    glowFlag = true;
                }
            }
            // Disable emissive during shadow passes
            if (IrisHelper.isRenderingShadowPass()) glow = false;
        } else {
            // Not in a shader context — use original code path
            return;
        }

        // With no texture the method returns without cancelling, so the original renderPart still
        // runs.
        ResourceLocation tex = VBOObjModel.tex;
        if (tex == null) {
            return;
        }

        // ── Resource Pack Recoloring ──────────────────
        ResourceLocation effectiveTex = tex;
        // Recoloring applies only when the variant amount is above 0.01. If the cache returns a
        // different object, the reference check below stops the pre-computed render type from
        // being reused.
        if (this.variantAmount > 0.01f) {
            effectiveTex = RecolorTextureCache.getRecoloredTexture(
                tex, 
                this.baseR, this.baseG, this.baseB, this.baseRange,
                this.variantR, this.variantG, this.variantB, this.variantAmount
            );
        }

        // Reuse the pre-computed render type when batching without recoloring,
        // otherwise get one for the effective texture via OculusCompat.
        final RenderType finalRenderType = (batched && effectiveTex == tex)
            ? VBOObjModel.irisRenderType
            : OculusCompat.getIrisEntityRenderType(effectiveTex, blending, glow);

        // Normals are recomputed when either array is missing or when their counts differ.
        if (objPart.mesh.normals == null || objPart.mesh.vertices == null || objPart.mesh.normals.length != objPart.mesh.vertices.length) {
            objPart.mesh.computeVertexNormalsIfNeeded();
        }

        int[] vertexIndices = objPart.mesh.indices;
        Vertex[] storedVertices = objPart.mesh.vertices;
        Vector3o[] storedVertexNormals = objPart.mesh.normals;

        // A part with no indices or no vertices also cancels the original, so nothing is drawn for
        // it.
        if (vertexIndices == null || storedVertices == null || vertexIndices.length == 0) {
            ci.cancel();
            return;
        }

        // Texture offset scaling
        float pixelSize = 0.01f;
        // The offset is scaled by 0.01: an offset of 50 shifts the UVs by 0.5.
        float texOffsetX = textureOffset.x * pixelSize;
        float texOffsetY = textureOffset.y * pixelSize;

        // Build vertices into the shared partBuffer in the entity vertex format.
        BufferBuilder partBuffer = IrisBatchRenderer.partBuffer;
        // Every part shares this buffer, so it is ended below on both success and failure before
        // the next part begins it again.
        partBuffer.m_166779_(VertexFormat.Mode.TRIANGLES, IrisBatchRenderer.getEntityVertexFormat());

        BufferBuilder.RenderedBuffer renderedBuffer;

        try {
            for (int i = 0; i < vertexIndices.length; i++) {
                int vertexIndex = vertexIndices[i];
                // Indices outside the vertex array are skipped instead of failing the whole part.
                if (vertexIndex < 0 || vertexIndex >= storedVertices.length) {
                    continue;
                }

                Vertex vertex = storedVertices[vertexIndex];
                Vector3o normal = (storedVertexNormals != null && vertexIndex < storedVertexNormals.length
                    && storedVertexNormals[vertexIndex] != null)
                    ? storedVertexNormals[vertexIndex] : DEFAULT_NORMAL;

                // Vertex colour is white here; the part colour is passed on separately with the
                // buffer. V is flipped after the offset is added: a stored v of 0.2 with an offset
                // of 0.1 becomes 0.7. The overlay's second value is 10 - fade.
                partBuffer.m_5483_(vertex.getPos().x(), vertex.getPos().y(), vertex.getPos().z())
                    .m_6122_(255, 255, 255, 255)
                    .m_7421_(vertex.getTexCoords().x + texOffsetX,
                        1.0f - (vertex.getTexCoords().y + texOffsetY))
                    .m_7122_(0, 10 - fade)
                    .m_85969_(brightness)
                    .m_5601_(normal.x(), normal.y(), normal.z())
                    .m_5752_();
            }

            renderedBuffer = partBuffer.m_231175_();
        } catch (Exception e) {
            // On failure the buffer is still ended and its result closed, with any further error
            // swallowed. The part is then cancelled, so nothing is drawn.
            try { partBuffer.m_231175_().m_231200_(); } catch (Exception ignored) {}
            ci.cancel();
            return;
        }

        // Compose the current model-view matrix with the per-part matrix.
        Matrix4f modelViewMatrix = new Matrix4f(RenderSystem.getModelViewMatrix()).mul(matrix4f);

        // Batched parts are drawn on flush; others are drawn right away.
        if (batched) {
            // Positions were written untransformed. The combined model-view and part matrix
            // travels with the buffer instead, together with the colour and fade.
            IrisBatchRenderer.addPart(
                renderedBuffer,
                finalRenderType,
                effectiveTex,
                modelViewMatrix,
                colour.x(), colour.y(), colour.z(), colour.w(),
                fade
            );
        } else {
            // Parts on this path are drawn at once and never wait for a batch flush.
            IrisBatchRenderer.drawImmediate(
                renderedBuffer,
                finalRenderType,
                effectiveTex,
                modelViewMatrix,
                colour.x(), colour.y(), colour.z(), colour.w(),
                fade
            );
        }

        // Cancel the original method — we've handled this part
        ci.cancel();
    }
}

package com.lanranor.lycanoculus.mixin;

import com.lanranor.lycanoculus.render.ShaderState;
import com.lycanitesmobs.client.compatibility.IrisHelper;
import com.lycanitesmobs.client.renderer.entity.projectile.ProjectileSpriteRenderer;
import com.lycanitesmobs.core.entity.base.BaseProjectileEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin into {@link ProjectileSpriteRenderer} to render sprite billboards (2D quads)
 * under Iris/Oculus shaders.
 *
 * <p>This mixin replaces the original {@code renderSprite()} with a version that picks
 * a separate render type during shadow passes.</p>
 *
 * <p>Only affects shader-pack frames. Rendering without a shader pack is untouched.</p>
 */
@Mixin(value = ProjectileSpriteRenderer.class, remap = false)
public abstract class MixinProjectileSpriteRenderer {

    @Shadow
    public abstract ResourceLocation getTextureLocation(BaseProjectileEntity entity);

    /**
     * Replace {@code renderSprite()} with a shader-compatible version.
     */
    @Inject(method = "renderSprite", at = @At("HEAD"), cancellable = true, remap = false)
    private void lycanoculus$renderSprite(BaseProjectileEntity spriteProjectile,
                                           PoseStack matrixStack,
                                           MultiBufferSource renderTypeBuffer,
                                           RenderType ignoredRendertype,
                                           float scale,
                                           CallbackInfo ci) {
        // Fast path: shaders OFF → no-op, preserve original code
        if (!ShaderState.isShaderPackActive()) return;

        // Half size of the sprite quad
        float size = 0.25f;

        // By default the UVs cover the whole texture. This is used when the projectile reports no
        // animation frames.
        float minU = 0f;
        float maxU = 1f;
        float minV = 0f;
        float maxV = 1f;

        // Animated sprites are read as a vertical strip of frames: frame 2 of 4 gives V from 0.5
        // to 0.75. Scale is applied only here, so static sprites keep the fixed 0.25 half-size.
        if (spriteProjectile.getAnimationFrameMax() > 0) {
            minV = (float) spriteProjectile.getAnimationFrame() / spriteProjectile.getAnimationFrameMax();
            maxV = minV + (1f / spriteProjectile.getAnimationFrameMax());

            size *= scale;
        }

        // Resolve render type: one for the shadow pass, another for normal passes
        ResourceLocation texture = this.getTextureLocation(spriteProjectile);
        // The shadow pass and normal passes use different render types built from the same
        // texture.
        RenderType renderType = IrisHelper.isRenderingShadowPass()
                ? RenderType.m_110458_(texture)
                : RenderType.m_234338_(texture);

        // Get the current pose and normal matrices
            PoseStack.Pose pose = matrixStack.m_85850_();
            Matrix4f matrix4f = pose.m_252922_();
            Matrix3f matrix3f = pose.m_252943_();

            // Vertices go into the caller's buffer source; that source does the drawing.
            VertexConsumer vertexBuilder = renderTypeBuffer.m_6299_(renderType);

            // Corners are written bottom-left, bottom-right, top-right, top-left, with V flipped
            // so the bottom edge takes maxV. Every Y is raised by size/2: with size 0.25 the quad
            // spans Y from -0.125 to 0.375 around the pose origin.
            quadVertex(vertexBuilder, matrix4f, matrix3f,
                    -size, -size + size / 2,
                    minU, maxV);

            quadVertex(vertexBuilder, matrix4f, matrix3f,
                    size, -size + size / 2,
                    maxU, maxV);

            quadVertex(vertexBuilder, matrix4f, matrix3f,
                    size, size + size / 2,
                    maxU, minV);

            quadVertex(vertexBuilder, matrix4f, matrix3f,
                    -size, size + size / 2,
                    minU, minV);

            // Cancel original method
            ci.cancel();
        }

        /**
         * Z is always 0, so the quad lies in the pose's XY plane. Each vertex is opaque white with
         * no overlay tint and an up-facing normal, so the sprite's look comes only from its
         * texture.
         */
        private static void quadVertex(VertexConsumer vc, Matrix4f pose, Matrix3f normal,
                                             float x, float y, float u, float v) {
            // 15728880 is full-bright lightmap
            vc.m_252986_(pose, x, y, 0.0F).m_6122_(255, 255, 255, 255)
                    .m_7421_(u, v)
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(15728880)
                    .m_252939_(normal, 0.0F, 1.0F, 0.0F).m_5752_();
        }
    }

// Replacement for Lycanites Mobs' ProjectileSpriteRenderer: writes a projectile's sprite quad.
package com.lycanitesmobs.client.renderer.entity.projectile;

import com.lycanitesmobs.core.entity.base.BaseProjectileEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class ProjectileSpriteRenderer {

    public ResourceLocation getTextureLocation(BaseProjectileEntity entity) {
        return entity.texture();
    }

    public void renderSprite(BaseProjectileEntity entity, PoseStack matrixStack, MultiBufferSource renderTypeBuffer,
                             RenderType renderType, float scale) {
        VertexConsumer vertexConsumer = renderTypeBuffer.m_6299_(renderType);
        PoseStack.Pose pose = matrixStack.m_85850_();
        float size = 0.25f * scale;
        for (float[] corner : new float[][] {{-1, -1, 0, 1}, {1, -1, 1, 1}, {1, 1, 1, 0}, {-1, 1, 0, 0}}) {
            vertexConsumer.m_252986_(pose.m_252922_(), corner[0] * size, corner[1] * size, 0.0F)
                    .m_6122_(255, 255, 255, 255).m_7421_(corner[2], corner[3]).m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(15728880).m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F).m_5752_();
        }
    }
}

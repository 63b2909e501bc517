package com.lanranor.lycanoculus.mixin;

import com.lanranor.lycanoculus.render.IrisBatchRenderer;
import com.lanranor.lycanoculus.render.ShaderState;
import com.lycanitesmobs.client.compatibility.IrisHelper;
import com.lycanitesmobs.client.compatibility.OculusCompat;
import com.lycanitesmobs.client.model.creature.base.CreatureModel;
import com.lycanitesmobs.client.obj.model.VBOObjModel;
import com.lycanitesmobs.client.renderer.entity.creature.CreatureRenderer;
import com.lycanitesmobs.client.renderer.layer.creature.LayerCreatureBase;
import com.lycanitesmobs.core.entity.base.BaseCreatureEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin into {@link CreatureRenderer} to render creatures under Iris/Oculus shaders.
 *
 * <p><b>When shaders are OFF:</b> The method falls through to the original Lycanites code
 * completely unchanged.</p>
 *
 * <p><b>When shaders are ON:</b> The render type is taken from
 * {@link OculusCompat#getIrisEntityRenderType} and {@link IrisBatchRenderer} is used to
 * batch all Obj VBO parts of the model.</p>
 *
 * @see IrisBatchRenderer
 * @see ShaderState
 * @see OculusCompat
 */
@Mixin(value = CreatureRenderer.class, remap = false)
public abstract class MixinCreatureRenderer {

    @Shadow
    public ResourceLocation texture;

    @Shadow
    public abstract CreatureModel getMainModel();

    @Shadow
    public abstract ResourceLocation getEntityTexture(BaseCreatureEntity creatureEntity, LayerCreatureBase layerCreatureBase);

    /**
     * Runs at HEAD and cancels the original only on the shader path. Returning without a cancel
     * lets Lycanites' own renderModel run unchanged.
     */
    @Inject(
        method = "renderModel",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private void lycanoculus$renderModel(BaseCreatureEntity creatureEntity, PoseStack matrixStack,
                                         MultiBufferSource renderTypeBuffer, LayerCreatureBase layer,
                                         float limbSwing, float limbSwingAmount, float partialTicks,
                                         float ageInTicks, float netHeadYaw, float headPitch,
                                         int brightness, int fade, boolean invisible,
                                         boolean allyInvisible, CallbackInfo ci) {
        // Fast path: shaders OFF → vanilla Lycanites rendering
        if (!ShaderState.isShaderPackActive()) return;

        // Shadow pass optimization: skip rendering creatures beyond 48 blocks
        if (IrisHelper.isRenderingShadowPass()) {
            Vec3 cam = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
            double shadowH = 48.0;
            // The result is compared against 48 squared (2304), so it is treated as a squared
            // distance. A creature 50 blocks away gives 2500 and is dropped from this shadow pass
            // only.
            if (creatureEntity.m_20275_(cam.f_82479_, cam.f_82480_, cam.f_82481_) > shadowH * shadowH) {
                ci.cancel();
                return;
            }
        }

        // Invisible creatures are skipped unless allyInvisible is set
        if (invisible && !allyInvisible) {
            // Cancelling here also stops the original method, so while shaders are on such
            // creatures draw nothing at all.
            ci.cancel();
            return;
        }

        // Shader ON: use our batched rendering

        // 1. Set up texture and model info for VBOObjModel
        this.texture = this.getEntityTexture(creatureEntity, layer);
        CreatureModel model = this.getMainModel();
        int blending = model.getBlending(creatureEntity, layer);
        boolean hasGlow = model.getGlow(creatureEntity, layer);
        // In shadow pass, force non-emissive
        boolean glowForShader = hasGlow && !IrisHelper.isRenderingShadowPass();

        // 2. Pre-compute the render type
        RenderType irisRenderType = OculusCompat.getIrisEntityRenderType(
            this.texture, blending, glowForShader
        );

        // 3. Set up the state that MixinVBOObjModel reads
        VBOObjModel.tex = this.texture;
        // MixinVBOObjModel reads these statics during model.render. They hold creature state only
        // for this call and are cleared in the finally below.
        VBOObjModel.useEntityFormat = true;
        VBOObjModel.irisRenderType = irisRenderType;
        VBOObjModel.irisBlending = blending;
        VBOObjModel.irisGlow = glowForShader;

        // 4. Begin batch collection — all parts get added, not drawn yet
        IrisBatchRenderer.begin();

        // Passing a null buffer to model.render routes each part into MixinVBOObjModel's handler,
        // which defers to the original whenever a consumer is supplied. The nested finally blocks
        // make flush run even if rendering throws, and reset the statics even if flush throws.
        // Without them, later renderPart calls could see stale creature state.
        try {
            // 5. Render the model — MixinVBOObjModel sees useEntityFormat=true and:
            //   - Builds vertices in the entity VertexFormat
            //   - Calls IrisBatchRenderer.addPart() instead of drawing
            model.render(creatureEntity, matrixStack, null, layer,
                limbSwing, limbSwingAmount, partialTicks,
                ageInTicks, netHeadYaw,
                1.0f, brightness, fade);
        } finally {
            // 6. Flush the collected parts
            try {
                IrisBatchRenderer.flush();
            } finally {
                // 7. Reset state
                VBOObjModel.tex = null;
                VBOObjModel.useEntityFormat = false;
                VBOObjModel.irisRenderType = null;
                VBOObjModel.irisBlending = 0;
                VBOObjModel.irisGlow = false;
            }
        }

        // Cancel the original method — we've handled all rendering
        ci.cancel();
    }
}

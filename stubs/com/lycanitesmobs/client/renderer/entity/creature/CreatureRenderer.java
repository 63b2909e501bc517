// Replacement for Lycanites Mobs' CreatureRenderer: renders a creature's model for a layer.
package com.lycanitesmobs.client.renderer.entity.creature;

import com.lycanitesmobs.client.model.creature.base.CreatureModel;
import com.lycanitesmobs.client.obj.model.VBOObjModel;
import com.lycanitesmobs.client.renderer.layer.creature.LayerCreatureBase;
import com.lycanitesmobs.client.renderer.util.CustomRenderStates;
import com.lycanitesmobs.core.entity.base.BaseCreatureEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

public class CreatureRenderer {

    public ResourceLocation texture;
    private final CreatureModel mainModel;

    public CreatureRenderer(CreatureModel mainModel) {
        this.mainModel = mainModel;
    }

    public CreatureModel getMainModel() {
        return mainModel;
    }

    public ResourceLocation getEntityTexture(BaseCreatureEntity creatureEntity, LayerCreatureBase layer) {
        return layer != null ? layer.texture() : creatureEntity.texture();
    }

    public void renderModel(BaseCreatureEntity entity, PoseStack matrixStack, MultiBufferSource renderTypeBuffer,
                            LayerCreatureBase layer, float time, float distance, float loop, float lookY, float lookX,
                            float scale, int brightness, int fade, boolean invisible, boolean allyInvisible) {
        if (invisible && !allyInvisible) return;
        this.texture = this.getEntityTexture(entity, layer);
        VBOObjModel.tex = this.texture;
        VBOObjModel.renderNormal = true;
        VBOObjModel.renderType = CustomRenderStates.getObjVBORenderType(
                mainModel.getBlending(entity, layer), mainModel.getGlow(entity, layer));
        mainModel.render(entity, matrixStack, null, layer, time, distance, loop, lookY, lookX, scale, brightness, fade);
        VBOObjModel.renderNormal = false;
        VBOObjModel.renderType = null;
        VBOObjModel.tex = null;
    }
}

// Replacement for Lycanites Mobs' creature model: renders each of its Obj parts through its VBOObjModel.
package com.lycanitesmobs.client.model.creature.base;

import com.lycanitesmobs.client.obj.geometry.ObjPart;
import com.lycanitesmobs.client.obj.model.VBOObjModel;
import com.lycanitesmobs.client.renderer.layer.creature.LayerCreatureBase;
import com.lycanitesmobs.client.renderer.util.CustomRenderStates;
import com.lycanitesmobs.core.entity.base.BaseCreatureEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector4f;

public class CreatureModel {

    public final VBOObjModel objModel;
    public final List<ObjPart> parts;

    public CreatureModel(VBOObjModel objModel, List<ObjPart> parts) {
        this.objModel = objModel;
        this.parts = parts;
    }

    public int getBlending(BaseCreatureEntity entity, LayerCreatureBase layer) {
        return layer != null ? layer.blending() : CustomRenderStates.BLEND.NORMAL.getValue();
    }

    public boolean getGlow(BaseCreatureEntity entity, LayerCreatureBase layer) {
        return layer != null && layer.glow();
    }

    public void render(BaseCreatureEntity entity, PoseStack matrixStack, VertexConsumer vertexConsumer,
                       LayerCreatureBase layer, float time, float distance, float loop, float lookY, float lookX,
                       float scale, int brightness, int fade) {
        Vector4f colour = layer != null ? layer.colour() : new Vector4f(1);
        Vector2f textureOffset = layer != null ? layer.textureOffset() : new Vector2f();
        PoseStack.Pose pose = matrixStack.m_85850_();
        for (ObjPart part : parts) {
            objModel.renderPart(vertexConsumer, pose.m_252943_(), new Matrix4f(pose.m_252922_()), brightness, fade,
                    part, colour, textureOffset);
        }
    }
}

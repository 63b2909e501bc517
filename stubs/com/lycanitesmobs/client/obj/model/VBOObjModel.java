// Replacement for Lycanites Mobs' VBOObjModel: draws Obj parts into a vertex consumer or its render type.
package com.lycanitesmobs.client.obj.model;

import com.lycanitesmobs.client.obj.geometry.ObjPart;
import com.lycanitesmobs.client.obj.geometry.Vertex;
import com.lycanitesmobs.core.util.math.Vector3o;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector4f;

public class VBOObjModel {

    public static ResourceLocation tex;
    public static boolean renderNormal;
    public static RenderType renderType;

    public static boolean useEntityFormat;
    public static RenderType irisRenderType;
    public static int irisBlending;
    public static boolean irisGlow;

    public float variantAmount;
    public float baseR;
    public float baseG;
    public float baseB;
    public float baseRange;
    public float variantR;
    public float variantG;
    public float variantB;

    public void renderPart(VertexConsumer vertexBuilderIn, Matrix3f matrix3f, Matrix4f matrix4f, int brightness,
                           int fade, ObjPart objPart, Vector4f colour, Vector2f textureOffset) {
        BufferBuilder buffer = new BufferBuilder(256);
        VertexConsumer consumer = vertexBuilderIn != null ? vertexBuilderIn : buffer;
        objPart.mesh.computeVertexNormalsIfNeeded();
        for (int index : objPart.mesh.indices) {
            Vertex vertex = objPart.mesh.vertices[index];
            Vector3o normal = objPart.mesh.normals[index];
            consumer.m_252986_(matrix4f, vertex.getPos().x, vertex.getPos().y, vertex.getPos().z)
                    .m_6122_((int) (colour.x * 255), (int) (colour.y * 255), (int) (colour.z * 255), (int) (colour.w * 255))
                    .m_7421_(vertex.getTexCoords().x + textureOffset.x * 0.01f, vertex.getTexCoords().y + textureOffset.y * 0.01f)
                    .m_7122_(0, 10 - fade)
                    .m_85969_(brightness)
                    .m_252939_(matrix3f, normal.x(), normal.y(), normal.z())
                    .m_5752_();
        }
        if (vertexBuilderIn != null) return;
        renderType.m_110185_();
        RenderSystem.setShaderTexture(0, tex);
        try (VertexBuffer vbo = new VertexBuffer(VertexBuffer.Usage.DYNAMIC)) {
            vbo.m_231221_(buffer.m_231175_());
            vbo.m_253207_(RenderSystem.getModelViewMatrix(), RenderSystem.getProjectionMatrix(), RenderSystem.getShader());
        }
        renderType.m_110188_();
    }
}

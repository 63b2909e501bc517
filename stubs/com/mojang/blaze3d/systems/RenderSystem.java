// Stand-in for Blaze3D's RenderSystem: holds the render state that the game and the mod set.
package com.mojang.blaze3d.systems;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class RenderSystem {

    private static final Matrix4f projectionMatrix = new Matrix4f();
    private static final Matrix4f modelViewMatrix = new Matrix4f();
    private static final ResourceLocation[] shaderTextures = new ResourceLocation[12];
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    private static ShaderInstance shader;

    /**
     * Empty here; Blaze3D throws when called off the render thread.
     */
    public static void assertOnRenderThread() {
    }

    public static Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public static Matrix4f getModelViewMatrix() {
        return modelViewMatrix;
    }

    public static void setShader(ShaderInstance instance) {
        shader = instance;
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        shaderTextures[unit] = texture;
    }

    public static ResourceLocation getShaderTexture(int unit) {
        return shaderTextures[unit];
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    /**
     * Returns a copy, where Blaze3D hands back its own array.
     */
    public static float[] getShaderColor() {
        return shaderColor.clone();
    }
}

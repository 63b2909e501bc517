// Replacement for Lycanites Mobs' OculusCompat: the shader pack state and the Iris entity render types.
package com.lycanitesmobs.client.compatibility;

import com.lycanitesmobs.client.renderer.util.CustomRenderStates;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class OculusCompat {

    public static boolean shaderPackActive;

    private static final Map<String, RenderType> RENDER_TYPES = new HashMap<>();

    public static boolean isShaderPackActive() {
        return shaderPackActive;
    }

    /** One render type per texture, blending and glow. */
    public static RenderType getIrisEntityRenderType(ResourceLocation texture, int blending, boolean glow) {
        String shader = "iris_entity_" + CustomRenderStates.BLEND.values()[blending].name().toLowerCase()
                + (glow ? "_emissive" : "");
        return RENDER_TYPES.computeIfAbsent(shader + "(" + texture + ")",
                name -> new RenderType(name, new ShaderInstance(shader)));
    }
}

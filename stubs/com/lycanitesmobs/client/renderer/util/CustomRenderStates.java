// Replacement for Lycanites Mobs' CustomRenderStates: the Obj VBO render types by blending and glow.
package com.lycanitesmobs.client.renderer.util;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;

public class CustomRenderStates {

    public enum BLEND {
        NORMAL, ADD, SUB;

        public int getValue() {
            return ordinal();
        }
    }

    private static final Map<String, RenderType> OBJ_VBO_TYPES = new HashMap<>();

    public static RenderType getObjVBORenderType(int blend, boolean glow) {
        return OBJ_VBO_TYPES.computeIfAbsent("lycanitesmobs_obj_" + BLEND.values()[blend].name().toLowerCase()
                + (glow ? "_glow" : ""), name -> new RenderType(name, new ShaderInstance(name)));
    }
}

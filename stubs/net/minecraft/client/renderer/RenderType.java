// Stand-in for Minecraft's RenderType: setting it up makes its shader the current one.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class RenderType {

    private static final Map<String, RenderType> ENTITY_TYPES = new HashMap<>();

    public final String name;
    private final ShaderInstance shader;

    public RenderType(String name, ShaderInstance shader) {
        this.name = name;
        this.shader = shader;
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return entity("entity_cutout_no_cull", texture);
    }

    public static RenderType m_234338_(ResourceLocation texture) {
        return entity("entity_translucent_emissive", texture);
    }

    private static RenderType entity(String shaderName, ResourceLocation texture) {
        return ENTITY_TYPES.computeIfAbsent(shaderName + "(" + texture + ")",
                n -> new RenderType(n, new ShaderInstance("rendertype_" + shaderName)));
    }

    /**
     * Only the shader is made current; the library's setup also binds the texture and sets
     * blending, depth and other state.
     */
    public void m_110185_() {
        RenderSystem.setShader(shader);
    }

    public void m_110188_() {
        RenderSystem.setShader(null);
    }

    @Override
    public String toString() {
        return name;
    }
}
